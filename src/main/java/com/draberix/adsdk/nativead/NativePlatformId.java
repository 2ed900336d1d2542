/*
 * Maps a waterfall entry's platformId to the adapter class that NativeAdManager builds by
 * reflection, looked up by the constant name NATIVE_PLATFORM_ plus the id. Ids with no constant,
 * such as 4 or 6, make the lookup throw. The empty class name of id 11 builds no adapter. Both
 * cases count as an immediate failure of that entry.
 */
package com.draberix.adsdk.nativead;

public enum NativePlatformId {

    NATIVE_PLATFORM_1("com.draberix.network.admob.AdmobNativeAdapter"),
    NATIVE_PLATFORM_2("com.draberix.network.meta.MetaNativeAdapter"),
    NATIVE_PLATFORM_3("com.draberix.network.applovin.ApplovinNativeAdapter"),
    NATIVE_PLATFORM_5("com.draberix.network.huawei.HuaweiNativeAdapter"),
    NATIVE_PLATFORM_7("com.draberix.network.pangle.PangleNativeAdapter"),
    NATIVE_PLATFORM_8("com.draberix.network.bigo.BigoNativeAdapter"),
    NATIVE_PLATFORM_9("com.draberix.network.yandex.YandexNativeAdapter"),
    NATIVE_PLATFORM_10("com.draberix.network.inmobi.InmobiNativeAdapter"),
    NATIVE_PLATFORM_11(""),
    NATIVE_PLATFORM_12("com.draberix.network.sigmob.SigmobNativeAdapter"),
    NATIVE_PLATFORM_13("com.draberix.network.mtg.MtgNativeAdapter"),
    NATIVE_PLATFORM_14("com.draberix.network.topon.ToponNativeAdapter");

    private String className;

    NativePlatformId(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}
