package com.bytedance.sdk.openadsdk.api.nativeAd;

/** Stand-in for an image of a Pangle native ad: the placeholder has no image to fetch. */
public class PAGImageItem {

    public String getImageUrl() {
        return null;
    }
}
