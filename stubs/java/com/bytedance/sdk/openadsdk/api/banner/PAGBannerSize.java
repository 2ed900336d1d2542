package com.bytedance.sdk.openadsdk.api.banner;

/** Stand-in for Pangle's banner size; the placeholder banner takes the size its container gives. */
public class PAGBannerSize {

    public static final PAGBannerSize BANNER_W_320_H_50 = new PAGBannerSize();

    private PAGBannerSize() {
    }
}
