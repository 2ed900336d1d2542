package com.bytedance.sdk.openadsdk.api.open;

/** Stand-in for Pangle's app open (splash) load listener. */
public interface PAGAppOpenAdLoadListener {
    void onError(int code, String message);

    void onAdLoaded(PAGAppOpenAd ad);
}
