/*
 * Maps numeric platform ids from the waterfall config to the class names of the adapters that
 * RewardedManager creates by reflection.
 */
package com.draberix.adsdk.reward;

/**
 * RewardedManager finds a constant by appending the config's platformId to REWARD_PLATFORM_, so
 * platformId 3 selects REWARD_PLATFORM_3; a new network needs a constant whose suffix matches its
 * id.
 */
public enum RewardPlatformId {
    REWARD_PLATFORM_1("com.draberix.network.admob.AdmobRewardedAdapter"),
    REWARD_PLATFORM_2("com.draberix.network.meta.MetaRewardedAdapter"),
    REWARD_PLATFORM_3("com.draberix.network.applovin.ApplovinRewardedAdapter"),
    REWARD_PLATFORM_4("com.draberix.network.ironsource.IronSourceRewardedAdapter"),
    REWARD_PLATFORM_5("com.draberix.network.huawei.HuaweiRewardAdAdapter"),
    REWARD_PLATFORM_6("com.draberix.network.unity.UnityRewardedAdapter"),
    REWARD_PLATFORM_7("com.draberix.network.pangle.PangleRewardedAdapter"),
    REWARD_PLATFORM_8("com.draberix.network.bigo.BigoRewardAdAdapter"),
    REWARD_PLATFORM_9("com.draberix.network.yandex.YandexRewardedAdapter"),
    REWARD_PLATFORM_10("com.draberix.network.inmobi.InmobiRewardedAdapter"),
    REWARD_PLATFORM_11("com.draberix.network.vungle.VungleRewardedAdapter"),
    REWARD_PLATFORM_12("com.draberix.network.sigmob.SigmobRewardedAdapter"),
    REWARD_PLATFORM_13("com.draberix.network.mtg.MtgRewardedAdapter"),
    REWARD_PLATFORM_14("com.draberix.network.topon.ToponRewardedAdapter"),
    ;

    RewardPlatformId(String className){
        this.className = className;
    }

    /**
     * This must name a RewardedAdapter subclass with a public no-argument constructor, since the
     * manager creates it with newInstance and casts it.
     */
    private String className;

    public String getClassName() {
        return className;
    }
}
