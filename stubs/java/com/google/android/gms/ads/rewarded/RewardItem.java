package com.google.android.gms.ads.rewarded;

/** Stand-in for the Google Mobile Ads SDK (see com.google.android.gms.ads.MobileAds). */
public interface RewardItem {

    int getAmount();

    String getType();
}
