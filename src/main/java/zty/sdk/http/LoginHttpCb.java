/*
 * Maps a login reply onto a LoginListener. Result 1 stores the user in GameSDK, notifies success
 * and then calls reportAfdfEvent; transport failures are forwarded unchanged.
 */
package zty.sdk.http;

import zty.sdk.game.GameSDK;
import zty.sdk.listener.LoginListener;
import zty.sdk.model.UserInfos;
import zty.sdk.utils.StringUtil;

public class LoginHttpCb implements HttpCallback<UserInfos> {

    private LoginListener loginListener;

    public LoginHttpCb(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void onFailure(int code, String msg) {
        loginListener.onFailure(code, msg);
    }

    @Override
    public void onSuccess(UserInfos msg) {
        if (msg.getResult() == 1) {
            GameSDK.getOkInstance().userInfo = msg;
            loginListener.onLoginSuccess(msg);
            GameSDK.getOkInstance().reportAfdfEvent();
        } else {
            // When tips are present, the code becomes 107 and the message is the tips; otherwise
            // the server's result and message pass through, so result 0 with empty tips gives
            // onFailure(0, message).
            loginListener.onFailure(StringUtil.isEmpty(msg.getTips())?msg.getResult():107, StringUtil.isEmpty(msg.getTips())?msg.getMessage(): msg.getTips());
        }
    }
}
