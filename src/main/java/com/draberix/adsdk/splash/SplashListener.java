/*
 * Publisher-facing splash events. The manager never calls these itself; it passes the listener to
 * each adapter it creates, so load, timeout, exposure, click, skip, close, finish and no-ad events
 * come from the adapters.
 */
package com.draberix.adsdk.splash;

import com.draberix.adsdk.bean.DraberixAdError;
import com.draberix.adsdk.bean.DraberixAdInfo;

public interface SplashListener {

    /**
     * 广告素材预加载成功
     */
    void onAdLoaded(boolean isTimeOut);

    /**
     * 广告加载超时
     */
    void onAdLoadTimeout();

    /**
     * 广告曝光
     */
    void onAdShowed(DraberixAdInfo adInfo);

    /**
     * 广告点击
     */
    void onAdClicked(DraberixAdInfo adInfo);

    /**
     * 用户跳过广告
     */
    void onAdSkipped(DraberixAdInfo adInfo);

    /**
     * 广告被关闭
     */
    void onAdClose(DraberixAdInfo adInfo);

    /**
     * 广告播放完毕
     */
    void onAdFinished(DraberixAdInfo adInfo);

    /**
     * 没有可用广告
     */
    void onNoAdError(DraberixAdError adError);
}
