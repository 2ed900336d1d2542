package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

import stubs.PlaceholderAd;

/**
 * Stand-in for Meta Audience Network's banner AdView: loading puts the shared placeholder ad
 * (stubs/java/stubs/PlaceholderAd.java) into the view, or fails with no fill for an empty
 * placement id; the impression is logged once the loaded view is on screen.
 */
public class AdView extends RelativeLayout implements Ad {

    private final String placementId;
    private AdListener listener;
    private boolean loaded;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        listener = config.listener;
        PlaceholderAd.post(() -> {
            if (listener == null) {
                return;
            }
            if (placementId == null || placementId.isEmpty()) {
                listener.onError(this, AdError.NO_FILL);
                return;
            }
            removeAllViews();
            addView(PlaceholderAd.view(getContext(), PlaceholderAd.META, placementId, () -> listener.onAdClicked(this)),
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdListener heard = listener;
        // Only an attach after the load completes logs an impression here, so a banner already on
        // screen when the load finishes never logs one, unlike Meta's SDK, which logs it once the
        // ad is seen.
        if (loaded && heard != null) {
            PlaceholderAd.post(() -> heard.onLoggingImpression(this));
        }
    }

    public void destroy() {
        removeAllViews();
        loaded = false;
        listener = null;
    }

    public static class AdViewLoadConfigBuilder {
        private final AdViewLoadConfig config = new AdViewLoadConfig();

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            config.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return config;
        }
    }

    public static class AdViewLoadConfig {
        private AdListener listener;
    }
}
