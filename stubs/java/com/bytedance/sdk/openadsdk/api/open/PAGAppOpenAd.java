package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;

import stubs.PangleAds;
import stubs.PlaceholderAd;

/**
 * Stand-in for a Pangle app open (splash) ad (no ad server here): show() puts the placeholder ad
 * in Pangle's colour over the whole screen; Close dismisses it.
 */
public class PAGAppOpenAd {

    private final String adUnitId;
    private PAGAppOpenAdInteractionListener listener;

    private PAGAppOpenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void loadAd(String adUnitId, PAGAppOpenRequest request, PAGAppOpenAdLoadListener listener) {
        PangleAds.load(adUnitId, listener::onError, () -> listener.onAdLoaded(new PAGAppOpenAd(adUnitId)));
    }

    public void setAdInteractionListener(PAGAppOpenAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        PlaceholderAd.showFullScreen(activity, PlaceholderAd.PANGLE, adUnitId, listener::onAdShowed, listener::onAdClicked, listener::onAdDismissed);
    }
}
