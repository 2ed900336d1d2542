/*
 * Receives a third-party login result as an FBMessage, or a failure code and message.
 */
package zty.sdk.listener;

import zty.sdk.model.FBMessage;

public interface thirdLoginListener {

	void thirdLoginSuccess(FBMessage message);

	void thirdLoginFailure(int code, String msg);
}
