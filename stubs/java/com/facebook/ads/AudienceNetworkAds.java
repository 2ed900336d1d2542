package com.facebook.ads;

import android.content.Context;

import stubs.PlaceholderAd;

/**
 * Stand-in for Meta Audience Network's AudienceNetworkAds (no Meta ad server can be reached here):
 * initialising always succeeds, and the listener hears it on the main thread.
 */
public final class AudienceNetworkAds {

    private static boolean initialized;

    private AudienceNetworkAds() {
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        String getMessage();
    }

    public static class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            initialized = true;
            if (listener != null) {
                InitListener heard = listener;
                PlaceholderAd.post(() -> heard.onInitialized(() -> "Initialized"));
            }
        }
    }
}
