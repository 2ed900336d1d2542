package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;

import stubs.PangleAds;
import stubs.PlaceholderAd;

/**
 * Stand-in for a Pangle rewarded ad (no ad server here): show() puts the placeholder ad in
 * Pangle's colour over the whole screen. There is no video to watch, so closing it with Close
 * earns the reward, then dismisses it.
 */
public class PAGRewardedAd {

    private final String adUnitId;
    private PAGRewardedAdInteractionListener listener;

    private PAGRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void loadAd(String adUnitId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        PangleAds.load(adUnitId, listener::onError, () -> listener.onAdLoaded(new PAGRewardedAd(adUnitId)));
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        PAGRewardedAdInteractionListener heard = listener;
        PlaceholderAd.showFullScreen(activity, PlaceholderAd.PANGLE, adUnitId, heard::onAdShowed, heard::onAdClicked, () -> {
            heard.onUserEarnedReward(new PAGRewardItem());
            heard.onAdDismissed();
        });
    }
}
