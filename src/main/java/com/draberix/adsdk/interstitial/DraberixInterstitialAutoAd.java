/*
 * Wrapper over InterstitialManager with auto reload on, so the manager starts loadAd again when an
 * adapter reports onInterstitialAutoLoad. Each constructor starts the first load at once, and
 * there is no load method to call.
 */
package com.draberix.adsdk.interstitial;

import android.app.Activity;
import android.content.Context;

public class DraberixInterstitialAutoAd {
    public InterstitialManager interstitialManager;

    public DraberixInterstitialAutoAd(Context context, String placementId) {
        interstitialManager = new InterstitialManager(context, placementId);
        interstitialManager.setIsAutoLoad(true);
        interstitialManager.loadAd();
    }

    public DraberixInterstitialAutoAd(Context context, String placementId, InterstitialListener interstitialListener) {
        interstitialManager = new InterstitialManager(context, placementId);
        interstitialManager.setIsAutoLoad(true);
        // The listener is set before loadAd so adapters created during the first load receive it.
        // With the two-argument constructor, the only route to a listener is the public
        // interstitialManager field.
        interstitialManager.setInterstitialListener(interstitialListener);
        interstitialManager.loadAd();
    }

    public void destroyView() {
        interstitialManager.destroyView();
    }

    public boolean isReady() {
        return interstitialManager.isReady();
    }

    public void show(Activity activity) {
        interstitialManager.show(activity);
    }

}
