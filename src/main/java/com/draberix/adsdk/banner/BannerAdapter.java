package com.draberix.adsdk.banner;

import android.content.Context;
import android.view.View;

import com.draberix.adsdk.bean.WaterfallListBean;

/**
 * @Description banner 广告适配基类
 */
public abstract class BannerAdapter {
    /**
     * 去加载广告
     *
     * @param context     上下文
     * @param placementId 广告位
     * @param bean        广告配置
     */
    public abstract void load(Context context, String placementId, WaterfallListBean bean);

    /**
     * 是否准备好 广告 准备好才能展示
     */
    public abstract boolean isReady();

    /**
     * 获取视图
     */
    public abstract View getView();

    /**
     * 销毁视图
     */
    public abstract void destroyView();

    /**
     * 设置广告位的 adapter 监听 回调给 Manager
     */
    public abstract void setBannerAdapterListener(BannerAdapterListener listener);

    /**
     * 设置 横幅广告监听
     */
    public abstract void setBannerListener(BannerListener listener);
}
