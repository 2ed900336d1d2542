/*
 * Maps each numeric platform id in the waterfall config to the fully qualified name of its banner
 * adapter class. BannerAdManager builds the constant name as BANNER_PLATFORM_ plus the id,
 * resolves it with Enum.valueOf and loads the class by reflection. A new network needs a constant
 * here and an adapter class with a public no-argument constructor.
 */
package com.draberix.adsdk.banner;

/**
 * @Description banner 平台 ID
 */
public enum BannerPlatformId {

    BANNER_PLATFORM_1("com.draberix.network.admob.AdmobBannerAdapter"),
    BANNER_PLATFORM_2("com.draberix.network.meta.MetaBannerAdapter"),
    BANNER_PLATFORM_3("com.draberix.network.applovin.ApplovinBannerAdapter"),
    BANNER_PLATFORM_4("com.draberix.network.ironsource.IronSourceBannerAdapter"),
    BANNER_PLATFORM_5("com.draberix.network.huawei.HuaweiBannerAdapter"),
    BANNER_PLATFORM_6("com.draberix.network.unity.UnityBannerAdapter"),
    BANNER_PLATFORM_7("com.draberix.network.pangle.PangleBannerAdapter"),
    BANNER_PLATFORM_8("com.draberix.network.bigo.BigoBannerAdapter"),
    BANNER_PLATFORM_9("com.draberix.network.yandex.YandexBannerAdapter"),
    BANNER_PLATFORM_10("com.draberix.network.inmobi.InmobiBannerAdapter"),
    BANNER_PLATFORM_11("com.draberix.network.vungle.VungleBannerAdapter"),
    /**
     * There is no constant for id 12, so entries with that id fail to load and count as failed.
     */
    BANNER_PLATFORM_13("com.draberix.network.mtg.MtgBannerAdapter"),
    BANNER_PLATFORM_14("com.draberix.network.topon.ToponBannerAdapter");

    /**
     * 全类名
     */
    private String className;

    BannerPlatformId(String name) {
        this.className = name;
    }

    public String getClassName() {
        return className;
    }
}
