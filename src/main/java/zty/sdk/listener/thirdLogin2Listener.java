/*
 * Receives a third-party login outcome: an FBMessage, or a code and message.
 */
package zty.sdk.listener;

import zty.sdk.model.FBMessage;

public interface thirdLogin2Listener {

	void thirdLogin2Success(FBMessage message);

	void thirdLogin2Failure(int code, String msg);
}
