package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import stubs.PangleAds;

/**
 * Stand-in for a Pangle native ad (no ad server here; content in PAGNativeAdData). Once
 * registered, it is shown when its view is first on screen, clicked when a click or creative view
 * is tapped, and dismissed when the dislike view is tapped.
 */
public class PAGNativeAd {

    private final PAGNativeAdData data;

    private PAGNativeAd(String adUnitId) {
        data = new PAGNativeAdData(adUnitId);
    }

    public static void loadAd(String adUnitId, PAGNativeRequest request, PAGNativeAdLoadListener listener) {
        PangleAds.load(adUnitId, listener::onError, () -> listener.onAdLoaded(new PAGNativeAd(adUnitId)));
    }

    public PAGNativeAdData getNativeAdData() {
        return data;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, View dislikeView, PAGNativeAdInteractionListener listener) {
        List<View> clickable = new ArrayList<>(clickViews);
        clickable.addAll(creativeViews);
        for (View view : clickable) {
            view.setOnClickListener(v -> listener.onAdClicked());
        }
        dislikeView.setOnClickListener(v -> listener.onAdDismissed());
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                listener.onAdShowed();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
