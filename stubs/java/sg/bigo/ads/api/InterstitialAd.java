package sg.bigo.ads.api;

import android.app.Activity;

import sg.bigo.ads.BigoAdSdk;

/** Stand-in for Bigo Ads' interstitial (see sg.bigo.ads.BigoAdSdk): the placeholder over the whole screen. */
public class InterstitialAd extends Ad<AdInteractionListener> {

    InterstitialAd(String slotId) {
        super(slotId);
    }

    public void show() {
        showFullScreen((Activity) BigoAdSdk.context(), () -> {
        });
    }
}
