/*
 * Contract each ad-source adapter fulfils for InterstitialManager. The manager builds adapters by
 * reflection, calls load with one waterfall entry, then attaches both listeners. Load results go
 * back through InterstitialAdapterListener.
 */
package com.draberix.adsdk.interstitial;

import android.app.Activity;
import android.content.Context;

import com.draberix.adsdk.bean.WaterfallListBean;

public abstract class InterstitialAdapter {
    public abstract void destroyView();

    public abstract boolean isReady();

    public abstract void load(Context context, String placementId, WaterfallListBean waterfallListBean);

    public abstract void setInterstitialAdapterListener(InterstitialAdapterListener interstitialAdapterListener);

    public abstract void setInterstitialListener(InterstitialListener interstitialListener);

    public abstract void show(Activity activity);

}
