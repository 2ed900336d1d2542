/*
 * Reports login: the user's UserInfos on success, otherwise a failure code and message.
 */
package zty.sdk.listener;

import zty.sdk.model.UserInfos;

public interface LoginListener {

	void onLoginSuccess(UserInfos info);

	void onFailure(int code, String msg);
}
