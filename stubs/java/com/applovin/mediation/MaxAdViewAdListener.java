package com.applovin.mediation;

/** Stand-in for AppLovin MAX's banner listener (the stand-in banner never expands). */
public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
