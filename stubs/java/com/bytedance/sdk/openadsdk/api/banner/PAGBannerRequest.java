package com.bytedance.sdk.openadsdk.api.banner;

/** Stand-in for Pangle's banner request (no settings the placeholder uses). */
public class PAGBannerRequest {

    public PAGBannerRequest(PAGBannerSize size) {
    }
}
