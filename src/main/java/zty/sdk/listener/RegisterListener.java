/*
 * Reports registration: the new UserInfos on success, otherwise a failure code and message.
 */
package zty.sdk.listener;

import zty.sdk.model.UserInfos;

public interface RegisterListener {

	void onRegisterSuccess(UserInfos info);

	void onFailure(int code, String msg);
}
