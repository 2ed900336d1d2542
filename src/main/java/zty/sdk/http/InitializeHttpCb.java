/*
 * Turns the initialize reply into listener calls. A non-null result first stores its device id in
 * the GameSDK instance and in LocalStorage under device_id, then reaches onInitSuccess; a null
 * result and any transport failure go to onFailure.
 */
package zty.sdk.http;

import android.content.Context;

import zty.sdk.game.Constants;
import zty.sdk.game.GameSDK;
import zty.sdk.listener.InitializeListener;
import zty.sdk.model.InitializeResult;
import zty.sdk.utils.LocalStorage;

public class InitializeHttpCb implements HttpCallback<InitializeResult> {

    private InitializeListener initializeListener;
    private Context context;

    public InitializeHttpCb(InitializeListener initializeListener,Context context) {
        this.initializeListener = initializeListener;
        this.context = context;
    }

    @Override
    public void onFailure(int code, String msg) {
        initializeListener.onFailure(code, msg);
    }

    @Override
    public void onSuccess(InitializeResult msg) {
        // A null parse result is reported as ERROR_NULL_OBJECT with the text "Error".
        if (msg != null) {
            GameSDK.getOkInstance().deviceId = msg.getDeviceId();
            LocalStorage.getInstance(context).putString("device_id", msg.getDeviceId());
            initializeListener.onInitSuccess(msg);
        } else {
            initializeListener.onFailure(Constants.ERROR_NULL_OBJECT, "Error");
        }
    }
}
