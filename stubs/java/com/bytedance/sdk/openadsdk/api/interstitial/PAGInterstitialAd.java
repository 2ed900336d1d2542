package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;

import stubs.PangleAds;
import stubs.PlaceholderAd;

/**
 * Stand-in for a Pangle interstitial (no ad server here): show() puts the placeholder ad in
 * Pangle's colour over the whole screen; Close dismisses it.
 */
public class PAGInterstitialAd {

    private final String adUnitId;
    private PAGInterstitialAdInteractionListener listener;

    private PAGInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void loadAd(String adUnitId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        PangleAds.load(adUnitId, listener::onError, () -> listener.onAdLoaded(new PAGInterstitialAd(adUnitId)));
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        PlaceholderAd.showFullScreen(activity, PlaceholderAd.PANGLE, adUnitId, listener::onAdShowed, listener::onAdClicked, listener::onAdDismissed);
    }
}
