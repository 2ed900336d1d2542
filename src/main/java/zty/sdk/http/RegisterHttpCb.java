/*
 * Maps a registration reply onto a RegisterListener. Result 1 stores the user in the GameSDK
 * instance before onRegisterSuccess is called; transport failures pass straight through.
 */
package zty.sdk.http;

import zty.sdk.game.GameSDK;
import zty.sdk.listener.RegisterListener;
import zty.sdk.model.UserInfos;
import zty.sdk.utils.StringUtil;

public class RegisterHttpCb implements HttpCallback<UserInfos> {

    private RegisterListener registerListener;

    public RegisterHttpCb(RegisterListener registerListener) {
        this.registerListener = registerListener;
    }

    @Override
    public void onFailure(int code, String msg) {
        registerListener.onFailure(code, msg);
    }

    @Override
    public void onSuccess(UserInfos msg) {
        if (msg.getResult() == 1) {
            GameSDK.getOkInstance().userInfo = msg;
            registerListener.onRegisterSuccess(msg);
        } else {
            // Non-empty tips replace the code with 107 and the message with the tips; empty tips
            // keep the server's result and message, so result 2 gives onFailure(2, message).
            registerListener.onFailure(StringUtil.isEmpty(msg.getTips())?msg.getResult():107, StringUtil.isEmpty(msg.getTips())?msg.getMessage(): msg.getTips());
        }
    }
}
