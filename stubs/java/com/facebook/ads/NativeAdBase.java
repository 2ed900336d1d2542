package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import stubs.PlaceholderAd;

/**
 * Stand-in for Meta Audience Network's NativeAdBase: loads the assets of the shared placeholder ad
 * (stubs/java/stubs/PlaceholderAd.java), or fails with no fill for an empty placement id.
 */
public abstract class NativeAdBase implements Ad {

    public enum MediaCacheFlag {
        ALL
    }

    final Context context;
    final String placementId;
    NativeAdListener listener;
    /** The views registered for clicks, until unregisterView. */
    final List<View> registered = new ArrayList<>();
    private boolean loaded;

    NativeAdBase(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        listener = config.listener;
        PlaceholderAd.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onError(this, AdError.NO_FILL);
                return;
            }
            loaded = true;
            listener.onMediaDownloaded(this);
            listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** A placeholder does not expire. */
    public boolean isAdInvalidated() {
        return false;
    }

    public void unregisterView() {
        for (View view : registered) {
            view.setOnClickListener(null);
        }
        registered.clear();
    }

    public String getAdvertiserName() {
        return "Test ad";
    }

    /**
     * Gives the placement id rather than ad copy, unlike Meta's SDK, which returns the
     * advertiser's body text.
     */
    public String getAdBodyText() {
        return placementId;
    }

    public String getAdSocialContext() {
        return "Meta Audience Network";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public static class NativeAdLoadConfigBuilder {
        private final NativeLoadAdConfig config = new NativeLoadAdConfig();

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            config.listener = listener;
            return this;
        }

        /**
         * The flag is ignored, unlike Meta's SDK, where it picks the media fetched before loading
         * ends; here every load reports onMediaDownloaded, then onAdLoaded.
         */
        public NativeAdLoadConfigBuilder withMediaCacheFlag(MediaCacheFlag flag) {
            return this;
        }

        public NativeLoadAdConfig build() {
            return config;
        }
    }

    public static class NativeLoadAdConfig {
        private NativeAdListener listener;
    }
}
