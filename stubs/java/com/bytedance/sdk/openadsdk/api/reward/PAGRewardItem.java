package com.bytedance.sdk.openadsdk.api.reward;

/** Stand-in for the reward Pangle hands out (the project reads nothing from it). */
public class PAGRewardItem {
}
