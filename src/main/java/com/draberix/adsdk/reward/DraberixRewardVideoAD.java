/*
 * Wraps a RewardedManager with auto-load off, so the caller drives the cycle: set the listener,
 * call load, check isReady, then show. Every other method passes straight through to the manager.
 */
package com.draberix.adsdk.reward;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

public class DraberixRewardVideoAD {

    private RewardedManager rewardedManager;

    /**
     * @param context     应用上下文
     * @param placementId 广告位 id
     */
    public DraberixRewardVideoAD(@NonNull Context context, @NonNull String placementId) {
        rewardedManager = new RewardedManager(context, placementId);
        rewardedManager.setIsAutoLoad(false);
    }

    /**
     * 广告销毁
     */
    public void destroyView() {
        rewardedManager.destroyView();
    }

    /**
     * 广告是否缓存准备好
     *
     * @return true—ready
     */
    public boolean isReady() {
        return rewardedManager.isReady();
    }

    /**
     * 主动请求广告
     */
    public void load() {
        // Each call restarts the waterfall from its first entry, because the manager's loadAd
        // resets its cursor.
        rewardedManager.loadAd();
    }

    /**
     * 设置广告回调
     *
     * @param rewardedListener 广告回调
     */
    public void setAdListener(@NonNull RewardedListener rewardedListener) {
        // Call this before load, because the manager passes the listener to each adapter only when
        // that adapter is created; adapters created earlier are not updated here.
        rewardedManager.setRewardedListener(rewardedListener);
    }

    /**
     * 展示广告
     *
     * @param activity activity
     */
    public void show(@NonNull Activity activity) {
        rewardedManager.show(activity);
    }
}
