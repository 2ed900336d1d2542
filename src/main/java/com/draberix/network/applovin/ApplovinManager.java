package com.draberix.network.applovin;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.draberix.adsdk.common.InitializeAdapter;
import com.draberix.adsdk.util.LogUtil;

/**
 * Initializes AppLovin MAX with the platform config's appKey as the SDK key. appId and accountId
 * are not used, and the completion is only logged.
 */
public class ApplovinManager extends InitializeAdapter {

    @Override
    public void init(Context context, String appId, String appKey, String accountId) {
        LogUtil.i("applovin is init");
        AppLovinSdk sdk = AppLovinSdk.getInstance(appKey, new AppLovinSdkSettings(context), context);
        sdk.setMediationProvider("max");
        sdk.initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                LogUtil.i("applovin onSdkInitialized");
            }
        });
    }
}
