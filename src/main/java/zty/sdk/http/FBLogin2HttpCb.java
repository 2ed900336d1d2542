/*
 * Passes the outcome of a login HTTP request to a thirdLogin2Listener: a failure is forwarded as
 * is, and a non-null FBMessage is stored in GameSDK.fbMessage before the listener hears of
 * success.
 */
package zty.sdk.http;

import zty.sdk.game.GameSDK;
import zty.sdk.listener.thirdLogin2Listener;
import zty.sdk.model.FBMessage;

public class FBLogin2HttpCb implements HttpCallback<FBMessage> {

	private  thirdLogin2Listener thirdLoginListener;
	public	FBLogin2HttpCb(thirdLogin2Listener thirdLoginListener){
		this.thirdLoginListener=thirdLoginListener;
	}
	@Override
	public void onFailure(int errcode, String msg) {

		thirdLoginListener.thirdLogin2Failure(errcode, msg);
	}

	@Override
	public void onSuccess(FBMessage msg) {
		// A null success message does nothing, so the listener gets no callback at all.
		if(msg!=null){
			GameSDK.getOkInstance().fbMessage=msg;
			thirdLoginListener.thirdLogin2Success(msg);

			// reportAfdfEvent runs only after the listener has been told of success.
			GameSDK.getOkInstance().reportAfdfEvent();
		}
	}

}
