package sg.bigo.ads.api;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for Bigo Ads' splash ad (see sg.bigo.ads.BigoAdSdk): the placeholder over the whole
 * screen of the container's activity; Close skips it, then the ad closes. A placeholder does not
 * expire.
 */
public class SplashAd extends Ad<SplashAdInteractionListener> {

    SplashAd(String slotId) {
        super(slotId);
    }

    public boolean isExpired() {
        return false;
    }

    public void showInAdContainer(ViewGroup container) {
        showFullScreen((Activity) container.getContext(), () -> listener.onAdSkipped());
    }
}
