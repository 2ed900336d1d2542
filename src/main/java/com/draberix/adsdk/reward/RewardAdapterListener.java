/*
 * Load-outcome callbacks from adapters, keyed by waterfall entry id, implemented by
 * RewardedManager.
 */
package com.draberix.adsdk.reward;

public interface RewardAdapterListener {
    void onRewardAdapterSuccess(int waterfallId);

    void onRewardAdapterFailed(int waterfallId);

    void onRewardAutoLoad();
}
