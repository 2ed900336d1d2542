package com.draberix.adsdk.nativead;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.draberix.adsdk.view.CustomNativeViewBinder;

/**
 * Public entry point for one native placement. Every call is passed to a NativeAdManager, which is
 * itself the view that show() hands back.
 */
public class DraberixNativeAD {
    private NativeAdManager mNativeAdManager;

    public DraberixNativeAD(Context context, String placementId) {
        mNativeAdManager = new NativeAdManager(context, placementId);
    }

    public void destroyView() {
        mNativeAdManager.destroyView();
    }

    public Boolean isReady() {
        return mNativeAdManager.isReady();
    }

    public void load() {
        // A null binder is passed through to each adapter's load unchanged.
        mNativeAdManager.loadAd(null);
    }

    public void load(CustomNativeViewBinder customNativeViewBinder) {
        mNativeAdManager.loadAd(customNativeViewBinder);
    }

    public void setListener(NativeListener nativeListener) {
        mNativeAdManager.setNativeListener(nativeListener);
    }

    public View show(Activity activity) {
        View adView = mNativeAdManager.renderView(activity);
        // The returned view is the manager itself. If an earlier show() attached it somewhere,
        // it is taken out of that parent so the view can be added again.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        return adView;
    }
}
