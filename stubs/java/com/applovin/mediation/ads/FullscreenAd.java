package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.impl.mediation.StandInAds;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

import stubs.PlaceholderAd;

/**
 * Part of the AppLovin MAX stand-in: what its interstitial and rewarded ads share. A load holds
 * the placeholder ad (or fails with no fill for an empty ad unit id); showing uses it up and shows
 * it over the activity's screen until Close, or fails when none is ready.
 */
abstract class FullscreenAd {

    private final String adUnitId;
    private final Activity activity;
    MaxAdListener listener;
    private MaxAd ad;

    FullscreenAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public void loadAd() {
        PlaceholderAd.post(() -> {
            ad = StandInAds.load(adUnitId);
            if (ad == null) {
                listener.onAdLoadFailed(adUnitId, StandInAds.NO_FILL);
            } else {
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd() {
        MaxAd shown = ad;
        ad = null;
        if (shown == null) {
            PlaceholderAd.post(() -> listener.onAdDisplayFailed(null, StandInAds.error(-24, "Ad not ready")));
            return;
        }
        PlaceholderAd.showFullScreen(activity, PlaceholderAd.APPLOVIN, adUnitId,
                () -> displayed(shown), () -> listener.onAdClicked(shown), () -> hidden(shown));
    }

    void displayed(MaxAd shown) {
        listener.onAdDisplayed(shown);
    }

    void hidden(MaxAd shown) {
        listener.onAdHidden(shown);
    }
}
