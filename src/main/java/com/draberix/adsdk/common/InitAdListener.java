package com.draberix.adsdk.common;

/**
 * Outcome of DraberixSDK.init. It is called at most once per init request.
 */
public interface InitAdListener {

    void onSuccess(int code, String msg);

    void onFailed(String error);
}
