/*
 * Thin wrapper over InterstitialManager with auto reload turned off. The caller drives the ad:
 * call setAdListener if wanted, then load, poll isReady, then show with an Activity, and
 * destroyView afterwards; each call goes straight to the manager.
 */
package com.draberix.adsdk.interstitial;

import android.app.Activity;
import android.content.Context;

public class DraberixInterstitialAD {
    public InterstitialManager interstitialManager;

    public DraberixInterstitialAD(Context context, String placementId) {
        interstitialManager = new InterstitialManager(context, placementId);
        interstitialManager.setIsAutoLoad(false);
    }

    public void destroyView() {
        interstitialManager.destroyView();
    }

    public boolean isReady() {
        return interstitialManager.isReady();
    }

    public void load() {
        interstitialManager.loadAd();
    }

    public void setAdListener(InterstitialListener interstitialListener) {
        interstitialManager.setInterstitialListener(interstitialListener);
    }

    public void show(Activity activity) {
        interstitialManager.show(activity);
    }
}
