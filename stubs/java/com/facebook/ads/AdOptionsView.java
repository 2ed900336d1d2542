package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for Meta Audience Network's AdOptionsView (the AdChoices button): an empty view here. */
public class AdOptionsView extends View {

    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
