/*
 * Public entry point for one banner placement that forwards every call to a single BannerAdManager
 * built in the constructor. Callers set a listener, call load, and then use getBannerView to place
 * the chosen ad's view in the manager and get it back for their layout. getView returns the same
 * manager without adding the ad view.
 */
package com.draberix.adsdk.banner;

import android.content.Context;

public class DraberixBannerAD {
    public BannerAdManager mBannerAdManager;

    public DraberixBannerAD(Context context, String placementId) {
        mBannerAdManager = new BannerAdManager(context, placementId);
    }

    /**
     * 加载广告
     */
    public void load() {
        mBannerAdManager.loadAd();
    }

    /**
     * 是否准备好
     */
    public boolean isReady() {
        return mBannerAdManager.isReady();
    }

    /**
     * 销毁视图
     * 需要在所有之后的操作之后执行
     */
    public void destroyView() {
        mBannerAdManager.destroyView();
    }

    /**
     * 设置监听
     *
     * @param bannerListener 横幅广告监听
     */
    public void setListener(BannerListener bannerListener) {
        mBannerAdManager.setBannerListener(bannerListener);
    }

    /**
     * 获取View（方法名兼容原始对接方式）
     *
     * @return BannerAdManager 横幅广告
     */
    public BannerAdManager getView() {
        return mBannerAdManager.getView();
    }

    /**
     * 获取View（新的方法）
     *
     * @return BannerAdManager 横幅广告
     */
    public BannerAdManager getBannerView() {
        // Each call clears the manager's children and adds the currently chosen ad view, starting
        // auto-refresh in advanced mode.
        mBannerAdManager.addBannerView();
        return mBannerAdManager;
    }

}
