/*
 * Callbacks from adapters to the manager, keyed by the waterfall entry id.
 */
package com.draberix.adsdk.interstitial;

public interface InterstitialAdapterListener {
    void onInterstitialAdapterFailed(int id);

    void onInterstitialAdapterSuccess(int id);

    void onInterstitialAutoLoad();
}
