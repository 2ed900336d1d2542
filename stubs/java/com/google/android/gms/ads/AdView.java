package com.google.android.gms.ads;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import stubs.PlaceholderAd;

/**
 * Stand-in for the Google Mobile Ads SDK (see MobileAds): a banner. loadAd fills it with the
 * placeholder ad (onAdLoaded) or fails with no fill; the impression counts once the filled view
 * is on screen; a tap is a click that opens the ad and returns (onAdClicked, onAdOpened,
 * onAdClosed); destroy empties it.
 */
public class AdView extends FrameLayout {

    private String adUnitId;
    private AdListener adListener = new AdListener() {
    };
    private boolean impressed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        PlaceholderAd.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", MobileAds.ERROR_DOMAIN));
                return;
            }
            removeAllViews();
            addView(PlaceholderAd.view(getContext(), PlaceholderAd.ADMOB, adUnitId, () -> {
                adListener.onAdClicked();
                adListener.onAdOpened();
                adListener.onAdClosed();
            }));
            adListener.onAdLoaded();
            impression();
        });
    }

    public void destroy() {
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        impression();
    }

    private void impression() {
        if (!impressed && getChildCount() > 0 && isAttachedToWindow()) {
            impressed = true;
            PlaceholderAd.post(() -> adListener.onAdImpression());
        }
    }
}
