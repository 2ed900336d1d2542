package com.draberix.adsdk.reward;

import com.draberix.adsdk.bean.DraberixAdError;
import com.draberix.adsdk.bean.DraberixAdInfo;

/**
 * App-facing callbacks. RewardedManager only hands this listener to each adapter, so which of
 * these fire, and in what order, depends on the adapter.
 */
public interface RewardedListener {

    /**
     * When a request is successful and the ad is ready to play
     */
    void onRewardedAdLoaded();

    /**
     * When a request is successful and the ad fails to load
     *
     * @param draberixAdError
     */
    void onRewardedAdFailed(DraberixAdError draberixAdError);

    /**
     * Start playing the advertisement
     *
     * @param draberixAdInfo
     */
    void onRewardedAdPlayStart(DraberixAdInfo draberixAdInfo);

    /**
     * Ad playback ended
     *
     * @param draberixAdInfo
     */
    void onRewardedAdPlayEnd(DraberixAdInfo draberixAdInfo);

    /**
     * When the ad triggers a click
     *
     * @param draberixAdInfo
     */
    void onRewardedVideoAdPlayClicked(DraberixAdInfo draberixAdInfo);

    /**
     * When the ad has not started playing and the playback fails
     *
     * @param draberixAdError
     * @param draberixAdInfo
     */
    void onRewardedAdPlayFailed(DraberixAdError draberixAdError, DraberixAdInfo draberixAdInfo);

    /**
     * Triggered when the ad (video) is closed
     *
     * @param draberixAdInfo
     */
    void onRewardedVideoAdClosed(DraberixAdInfo draberixAdInfo);

    /**
     * When the user completes the task and is entitled to rewards
     *
     * @param draberixAdInfo
     */
    void onReward(DraberixAdInfo draberixAdInfo);
}
