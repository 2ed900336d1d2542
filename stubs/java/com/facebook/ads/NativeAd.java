package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

import stubs.PlaceholderAd;

/**
 * Stand-in for Meta Audience Network's NativeAd: registering the app's view fills the media view
 * with the placeholder ad and the icon with its colour, makes the given views clickable and logs
 * the impression.
 */
public class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView, List<View> clickableViews) {
        mediaView.removeAllViews();
        mediaView.addView(PlaceholderAd.view(context, PlaceholderAd.META, placementId, () -> { }));
        adIconView.setBackgroundColor(PlaceholderAd.META);
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> listener.onAdClicked(this));
            registered.add(clickable);
        }
        PlaceholderAd.post(() -> listener.onLoggingImpression(this));
    }
}
