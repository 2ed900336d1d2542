/*
 * Contract that each ad-network adapter fulfils for NativeAdManager: load one waterfall entry,
 * report its outcome by entry id, answer readiness, supply the ad's view container and release it.
 * Subclasses are built by reflection.
 */
package com.draberix.adsdk.nativead;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.draberix.adsdk.bean.WaterfallListBean;
import com.draberix.adsdk.view.CustomNativeViewBinder;

public abstract class NativeAdapter {
    public abstract ViewGroup getAdContainer(Activity activity);

    public abstract void load(Context context, String placementId, WaterfallListBean bean, CustomNativeViewBinder binder);

    public abstract boolean isReady();

    public abstract void destroyView();

    public abstract void setNativeListener(NativeListener nativeListener);

    public abstract void setNativeAdapterListener(NativeAdapterListener nativeAdapterListener);

}
