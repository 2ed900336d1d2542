package sg.bigo.ads.api;

import android.app.Activity;

import sg.bigo.ads.BigoAdSdk;

/**
 * Stand-in for Bigo Ads' rewarded video (see sg.bigo.ads.BigoAdSdk): the placeholder over the
 * whole screen; on Close the reward is earned, then the ad closes.
 */
public class RewardVideoAd extends Ad<RewardAdInteractionListener> {

    RewardVideoAd(String slotId) {
        super(slotId);
    }

    public void show() {
        showFullScreen((Activity) BigoAdSdk.context(), () -> listener.onAdRewarded());
    }
}
