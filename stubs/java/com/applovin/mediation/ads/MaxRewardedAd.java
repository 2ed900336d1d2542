package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

/**
 * Stand-in for AppLovin MAX's rewarded ad (see FullscreenAd): the video starts once it shows and
 * counts as watched to the end when closed, so the user is rewarded before the ad hides.
 */
public class MaxRewardedAd extends FullscreenAd {

    private MaxRewardedAdListener rewardedListener;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId, activity);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
        rewardedListener = listener;
    }

    @Override
    void displayed(MaxAd shown) {
        super.displayed(shown);
        rewardedListener.onRewardedVideoStarted(shown);
    }

    @Override
    void hidden(MaxAd shown) {
        rewardedListener.onRewardedVideoCompleted(shown);
        rewardedListener.onUserRewarded(shown, new MaxReward() {
        });
        super.hidden(shown);
    }
}
