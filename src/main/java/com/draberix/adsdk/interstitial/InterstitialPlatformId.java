package com.draberix.adsdk.interstitial;

/**
 * Maps each numeric platform id from the waterfall config to the fully qualified adapter class
 * that realLoadAd instantiates by reflection. realLoadAd builds the constant name as
 * INTERSTITIAL_PLATFORM_ followed by the platform id. An id with no constant here, or a class
 * missing from the build, fails inside realLoadAd's try block. The adapter then stays null, and
 * the source is reported as a load failure.
 */
public enum InterstitialPlatformId {
    INTERSTITIAL_PLATFORM_1("com.draberix.network.admob.AdmobInterstitialAdapter"),
    INTERSTITIAL_PLATFORM_2("com.draberix.network.meta.MetaInterstitialAdapter"),
    INTERSTITIAL_PLATFORM_3("com.draberix.network.applovin.ApplovinInterstitialAdapter"),
    INTERSTITIAL_PLATFORM_4("com.draberix.network.ironsource.IronSourceInterstitialAdapter"),
    INTERSTITIAL_PLATFORM_5("com.draberix.network.huawei.HuaweiInterstitialAdapter"),
    INTERSTITIAL_PLATFORM_6("com.draberix.network.unity.UnityInterstitialAdapter"),
    INTERSTITIAL_PLATFORM_7("com.draberix.network.pangle.PangleInterstitialAdapter"),
    INTERSTITIAL_PLATFORM_8("com.draberix.network.bigo.BigoInterstitialAdapter"),
    INTERSTITIAL_PLATFORM_9("com.draberix.network.yandex.YandexInterstitialAdapter"),
    INTERSTITIAL_PLATFORM_10("com.draberix.network.inmobi.InmobiInterstitialAdapter"),
    INTERSTITIAL_PLATFORM_11("com.draberix.network.vungle.VungleInterstitialAdapter"),
    INTERSTITIAL_PLATFORM_12("com.draberix.network.sigmob.SigmobInterstitialAdapter"),
    INTERSTITIAL_PLATFORM_13("com.draberix.network.mtg.MtgInterstitialAdapter"),
    INTERSTITIAL_PLATFORM_14("com.draberix.network.topon.ToponInterstitialAdapter");




    private String className;

    InterstitialPlatformId(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}
