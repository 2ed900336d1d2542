package com.bytedance.sdk.openadsdk.api.banner;

import android.view.View;

import stubs.PangleAds;
import stubs.PlaceholderAd;

/**
 * Stand-in for a Pangle banner (no ad server here): the placeholder ad in Pangle's colour. It is
 * shown once its view is first on screen and clicked when tapped; the placeholder has no dislike,
 * so it is never dismissed.
 */
public class PAGBannerAd {

    private final View view;
    private PAGBannerAdInteractionListener listener;

    private PAGBannerAd(String adUnitId) {
        view = PlaceholderAd.view(PangleAds.context, PlaceholderAd.PANGLE, adUnitId, () -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (listener != null) {
                    listener.onAdShowed();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public static void loadAd(String adUnitId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        PangleAds.load(adUnitId, listener::onError, () -> listener.onAdLoaded(new PAGBannerAd(adUnitId)));
    }

    public View getBannerView() {
        return view;
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        this.listener = listener;
    }
}
