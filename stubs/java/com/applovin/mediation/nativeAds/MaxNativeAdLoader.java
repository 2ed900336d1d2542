package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.View;

import com.applovin.impl.mediation.StandInAds;
import com.applovin.mediation.MaxAd;

import stubs.PlaceholderAd;

/**
 * Stand-in for AppLovin MAX's native ad loader (no ad server here): a load puts the placeholder
 * ad into the given view or the template (or fails with no fill for an empty ad unit id); the
 * impression is recorded once the view is on screen, a tap on the ad is a click.
 */
public class MaxNativeAdLoader {

    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loadAd(new MaxNativeAdView(context));
    }

    public void loadAd(MaxNativeAdView view) {
        PlaceholderAd.post(() -> {
            MaxAd ad = StandInAds.load(adUnitId);
            if (ad == null) {
                listener.onNativeAdLoadFailed(adUnitId, StandInAds.NO_FILL);
                return;
            }
            view.addView(PlaceholderAd.view(context, PlaceholderAd.APPLOVIN, adUnitId, () -> listener.onNativeAdClicked(ad)));
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    view.removeOnAttachStateChangeListener(this);
                    listener.onNativeAdImpressionRecorded(ad);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            listener.onNativeAdLoaded(view, ad);
        });
    }

    public void destroy(MaxAd ad) {
    }
}
