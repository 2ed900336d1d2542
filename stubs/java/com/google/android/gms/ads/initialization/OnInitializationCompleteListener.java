package com.google.android.gms.ads.initialization;

/** Stand-in for the Google Mobile Ads SDK (see MobileAds). */
public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
