package com.facebook.ads;

import android.app.Activity;
import android.content.Context;

import stubs.PlaceholderAd;

/**
 * Stand-in for Meta Audience Network's InterstitialAd: loads the shared placeholder ad
 * (stubs/java/stubs/PlaceholderAd.java), or fails with no fill for an empty placement id; show()
 * puts it over the activity it was made with, once per load.
 */
public class InterstitialAd implements Ad {

    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        PlaceholderAd.post(() -> {
            if (listener == null) {
                return;
            }
            if (placementId == null || placementId.isEmpty()) {
                listener.onError(this, AdError.NO_FILL);
                return;
            }
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        InterstitialAdListener heard = listener;
        // The cast needs the constructor's context to be an Activity, so an application context
        // throws ClassCastException here, unlike Meta's SDK, which opens its own activity from any
        // Context.
        PlaceholderAd.showFullScreen((Activity) context, PlaceholderAd.META, placementId, () -> {
            heard.onInterstitialDisplayed(this);
            heard.onLoggingImpression(this);
        }, () -> heard.onAdClicked(this), () -> heard.onInterstitialDismissed(this));
        return true;
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }

    public static class InterstitialAdLoadConfigBuilder {
        private final InterstitialLoadAdConfig config = new InterstitialLoadAdConfig();

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            config.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return config;
        }
    }

    public static class InterstitialLoadAdConfig {
        private InterstitialAdListener listener;
    }
}
