package com.applovin.sdk;

import android.content.Context;

import stubs.PlaceholderAd;

/**
 * Stand-in for the AppLovin SDK entry point (no AppLovin servers here): the ads need nothing from
 * it, so initialising only tells the listener, on the main thread as the SDK does.
 */
public class AppLovinSdk {

    public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        return new AppLovinSdk();
    }

    public void setMediationProvider(String mediationProvider) {
    }

    public void initializeSdk(SdkInitializationListener listener) {
        PlaceholderAd.post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration() {
        }));
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
