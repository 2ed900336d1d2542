package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Stand-in for AppLovin MAX's native ad view: the app's layout from a binder, or MAX's own
 * template (an empty view) when the app has none; MaxNativeAdLoader puts the ad into it.
 */
public class MaxNativeAdView extends FrameLayout {

    private final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        LayoutInflater.from(context).inflate(binder.layoutId, this, true);
    }

    MaxNativeAdView(Context context) {
        super(context);
        binder = null;
    }

    public ImageView getIconImageView() {
        return binder == null ? null : findViewById(binder.iconImageViewId);
    }

    public ViewGroup getMediaContentViewGroup() {
        return binder == null ? null : findViewById(binder.mediaContentViewGroupId);
    }
}
