/*
 * Turns the reply to a login HTTP request into thirdLoginListener callbacks. A non-null FBMessage
 * whose isRet is true is stored in GameSDK.fbMessage, reported as success, and followed by
 * reportAfdfEvent. A negative reply is turned into an error code and message and sent through
 * onFailure, and a null reply is ignored.
 */
package zty.sdk.http;

import zty.sdk.game.GameSDK;
import zty.sdk.listener.thirdLoginListener;
import zty.sdk.model.FBMessage;
import zty.sdk.utils.StringUtil;

public class FBLoginHttpCb implements HttpCallback<FBMessage> {

	private thirdLoginListener thirdLoginListener;
	public FBLoginHttpCb(thirdLoginListener listener){
		this.thirdLoginListener=listener;
	}

	@Override
	public void onFailure(int errcode, String msg) {
		thirdLoginListener.thirdLoginFailure(errcode, msg);
	}

	@Override
	public void onSuccess(FBMessage msg) {

		if(msg!=null){
			if (msg.isRet()) {//成功
				GameSDK.getOkInstance().fbMessage=msg;
				thirdLoginListener.thirdLoginSuccess(msg);
				GameSDK.getOkInstance().reportAfdfEvent();
			} else {
				// Non-empty tips always give 107. Otherwise errcode is parsed, and an absent (empty),
				// "null" or text containing "n" gives 0.
				int errorCode = 107;
				if (!StringUtil.isEmpty(msg.getTips())) {
					errorCode = 107;
				} else {
					if (!StringUtil.isEmpty(msg.getErrcode()) && !msg.getErrcode().equals("null") && !msg.getErrcode().contains("n")) {
						// For example errcode "105" with empty tips gives 105.
						errorCode = Integer.parseInt(msg.getErrcode());
					} else {
						errorCode = 0;
					}
				}
				// The message shown is tips when present, otherwise the server's msg.
				String errmsg = msg.getTips();
				if (StringUtil.isEmpty(errmsg)) {
					errmsg = msg.getMsg();
				}
				onFailure(errorCode, errmsg);
			}
		}
	}

}
