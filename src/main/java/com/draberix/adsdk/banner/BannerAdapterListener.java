package com.draberix.adsdk.banner;

/**
 * @Description banner 广告位回调接口
 */
public interface BannerAdapterListener {
    /**
     * Banner 成功回调
     */
    void onBannerAdapterSuccess(int id);

    /**
     * Banner 失败回调
     */
    void onBannerAdapterFailed(int id);
}
