package com.bytedance.sdk.openadsdk.api.interstitial;

/** Stand-in for Pangle's interstitial request (no settings the placeholder uses). */
public class PAGInterstitialRequest {
}
