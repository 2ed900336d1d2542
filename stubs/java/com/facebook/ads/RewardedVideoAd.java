package com.facebook.ads;

import android.app.Activity;
import android.content.Context;

import stubs.PlaceholderAd;

/**
 * Stand-in for Meta Audience Network's RewardedVideoAd: loads the shared placeholder ad
 * (stubs/java/stubs/PlaceholderAd.java), or fails with no fill for an empty placement id; show()
 * puts it over the activity it was made with, once per load. The placeholder has no video to
 * wait for: it counts as watched to the end as soon as it shows, and Close closes it.
 */
public class RewardedVideoAd implements Ad {

    private final Context context;
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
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

    public boolean isAdLoaded() {
        return loaded;
    }

    /** A placeholder does not expire. */
    public boolean isAdInvalidated() {
        return false;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        RewardedVideoAdListener heard = listener;
        PlaceholderAd.showFullScreen((Activity) context, PlaceholderAd.META, placementId, () -> {
            heard.onLoggingImpression(this);
            heard.onRewardedVideoCompleted();
        }, () -> heard.onAdClicked(this), heard::onRewardedVideoClosed);
        return true;
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }

    public static class RewardedVideoAdLoadConfigBuilder {
        private final RewardedVideoLoadAdConfig config = new RewardedVideoLoadAdConfig();

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            config.listener = listener;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return config;
        }
    }

    public static class RewardedVideoLoadAdConfig {
        private RewardedVideoAdListener listener;
    }
}
