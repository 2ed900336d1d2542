package com.bytedance.sdk.openadsdk.api.nativeAd;

/** Stand-in for Pangle's native request (no settings the placeholder uses). */
public class PAGNativeRequest {
}
