/*
 * Maps an entry's platformId to the adapter class that realLoadAd creates by reflection. The
 * constant name is SPLASH_PLATFORM_ followed by the id, so platformId 7 selects SPLASH_PLATFORM_7,
 * and an id with no constant makes that entry fail.
 */
package com.draberix.adsdk.splash;

public enum SplashPlatformId {

    /**
     * 广告平台的ID
     */
    SPLASH_PLATFORM_1("com.draberix.network.admob.AdmobSplashAdapter"),
    SPLASH_PLATFORM_5("com.draberix.network.huawei.HuaweiSplashAdapter"),
    SPLASH_PLATFORM_7("com.draberix.network.pangle.PangleSplashAdapter"),
    SPLASH_PLATFORM_8("com.draberix.network.bigo.BigoSplashAdapter"),
    SPLASH_PLATFORM_12("com.draberix.network.sigmob.SigmobSplashAdapter"),
    SPLASH_PLATFORM_14("com.draberix.network.topon.ToponSplashAdapter");


    private String className;

    SplashPlatformId(String className){
        this.className = className;
    }

    public String getClassName(){
        return className;
    }
}
