package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import stubs.PlaceholderAd;

/**
 * Stand-in for the Google Mobile Ads SDK (no ad server can be reached here). Its ads are the
 * placeholder ad of stubs.PlaceholderAd: a non-empty ad unit id fills, an empty one fails with
 * no fill. Every listener call comes on the main thread after the current work.
 */
public class MobileAds {

    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        PlaceholderAd.post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }
}
