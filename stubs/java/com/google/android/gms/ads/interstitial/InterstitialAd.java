package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import stubs.PlaceholderAd;

/**
 * Stand-in for the Google Mobile Ads SDK (see com.google.android.gms.ads.MobileAds): an
 * interstitial. It shows once, as the full-screen placeholder: shown and impression, a tap is a
 * click, Close dismisses it. A second show fails.
 */
public class InterstitialAd {

    private final String adUnitId;
    private FullScreenContentCallback callback = new FullScreenContentCallback() {
    };
    private boolean shown;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Unlike the SDK, which requests an ad from the network using the context and the AdRequest,
     * this load ignores both and fills any non-empty ad unit id.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        PlaceholderAd.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", MobileAds.ERROR_DOMAIN));
            } else {
                loadCallback.onAdLoaded(new InterstitialAd(adUnitId));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (shown) {
            PlaceholderAd.post(() -> callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", MobileAds.ERROR_DOMAIN)));
            return;
        }
        shown = true;
        PlaceholderAd.showFullScreen(activity, PlaceholderAd.ADMOB, adUnitId, () -> {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }, () -> callback.onAdClicked(), () -> callback.onAdDismissedFullScreenContent());
    }
}
