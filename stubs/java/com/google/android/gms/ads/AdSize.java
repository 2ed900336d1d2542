package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (see MobileAds): a banner size; the placeholder takes its own. */
public class AdSize {

    public AdSize(int width, int height) {
    }
}
