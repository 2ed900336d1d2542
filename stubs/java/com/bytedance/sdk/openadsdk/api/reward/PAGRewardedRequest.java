package com.bytedance.sdk.openadsdk.api.reward;

/** Stand-in for Pangle's rewarded request (no settings the placeholder uses). */
public class PAGRewardedRequest {
}
