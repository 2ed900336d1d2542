package com.draberix.adsdk.reward;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.draberix.adsdk.bean.WaterfallListBean;

/**
 * Adapters are created with Class.newInstance, so each needs a public no-arg constructor. load
 * runs before either listener setter is called, so results must not be reported from inside load.
 */
public abstract class RewardedAdapter {
    /**
     * 加载广告
     * @param context   context
     * @param placementId 广告位id
     * @param waterfallListBean 瀑布流次级广告数据
     */
    public abstract void load(@NonNull Context context, @NonNull String placementId, @NonNull WaterfallListBean waterfallListBean);

    /**
     * 广告设置回调
     * @param listener RewardAdapterListener
     */
    public abstract void setRewardedAdapterListener(@NonNull RewardAdapterListener listener);

    /**
     * 广告播放回调
     * @param rewardedListener 广告播放回调
     */
    public abstract void setRewardedListener(@NonNull RewardedListener rewardedListener);

    /**
     * 广告是否缓存准备好
     * @return true-ready
     */
    public abstract boolean isReady();

    /**
     * 广告播放
     * @param activity activity
     */
    public abstract void show(@NonNull Activity activity);

    /**
     * 广告销毁
     */
    public abstract void destroyView();
}
