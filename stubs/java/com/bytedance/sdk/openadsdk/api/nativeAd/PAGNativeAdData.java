package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;

import stubs.PangleAds;
import stubs.PlaceholderAd;

/**
 * Stand-in for the content of a Pangle native ad: title "Test ad", the unit id as description,
 * the placeholder ad in Pangle's colour as media, an icon without image.
 */
public class PAGNativeAdData {

    private final String adUnitId;

    PAGNativeAdData(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getTitle() {
        return "Test ad";
    }

    public String getDescription() {
        return adUnitId;
    }

    public String getButtonText() {
        return "Open";
    }

    public PAGImageItem getIcon() {
        return new PAGImageItem();
    }

    public View getMediaView() {
        return PlaceholderAd.view(PangleAds.context, PlaceholderAd.PANGLE, adUnitId, () -> {
        });
    }
}
