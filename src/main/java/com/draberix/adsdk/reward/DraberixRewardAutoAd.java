/*
 * Wraps a RewardedManager with auto-load turned on: the constructor registers the listener and
 * starts the first load at once, and the other methods pass readiness checks, showing and
 * destruction on to that manager.
 */
package com.draberix.adsdk.reward;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

public class DraberixRewardAutoAd {

    private RewardedManager rewardedManager;

    /**
     * @param context     应用上下文
     * @param placementId 广告位 id
     * @param rewardedListener
     */
    public DraberixRewardAutoAd(@NonNull Context context, @NonNull String placementId, @NonNull RewardedListener rewardedListener) {
        rewardedManager = new RewardedManager(context, placementId);
        // With auto-load on, the manager's onRewardAutoLoad callback starts a fresh loadAd.
        rewardedManager.setIsAutoLoad(true);
        // The listener is set before loadAd because the manager hands it to each adapter as that
        // adapter is created.
        rewardedManager.setRewardedListener(rewardedListener);
        rewardedManager.loadAd();
    }

    /**
     * 广告销毁
     */
    public void destroyView() {
        rewardedManager.destroyView();
    }

    /**
     * 广告是否缓存准备好
     * @return  true—ready
     */
    public boolean isReady() {
        return rewardedManager.isReady();
    }

    /**
     * 展示广告
     * @param activity  activity
     */
    public void show(@NonNull Activity activity) {
        rewardedManager.show(activity);
    }
}
