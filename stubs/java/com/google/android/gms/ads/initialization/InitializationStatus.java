package com.google.android.gms.ads.initialization;

/** Stand-in for the Google Mobile Ads SDK (see MobileAds): what initialisation hands its listener. */
public interface InitializationStatus {
}
