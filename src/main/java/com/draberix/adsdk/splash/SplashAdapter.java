/*
 * Contract for a splash adapter. The manager creates one by reflection for each waterfall entry,
 * passes it the context, placement and entry, starts its load, then checks isReady and calls show.
 */
package com.draberix.adsdk.splash;

import android.app.Activity;
import android.content.Context;

import com.draberix.adsdk.bean.WaterfallListBean;

public abstract class SplashAdapter {

    // 设置单个广告对象
    public abstract void setApplication(Context context,String placementId,WaterfallListBean waterfallListBean);

    // 设置单个广告事件监听
    public abstract void setSplashListener(SplashListener splashListener);

    // 设置waterfallId监听
    public abstract void setSplashAdapterListener(SplashAdapterListener splashAdapterListener);


    public abstract boolean isReady();

    public abstract void load();

    public abstract void show(Activity activity);
}
