package com.bytedance.sdk.openadsdk.api.banner;

/** Stand-in for Pangle's banner load listener. */
public interface PAGBannerAdLoadListener {
    void onError(int code, String message);

    void onAdLoaded(PAGBannerAd ad);
}
