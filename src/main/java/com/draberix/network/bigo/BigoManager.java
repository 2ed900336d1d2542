/*
 * Starts the Bigo ads SDK with an AdConfig that carries only the given app ID, and logs both when
 * initialization begins and when the SDK's listener reports that it has finished.
 */
package com.draberix.network.bigo;

import android.content.Context;

import com.draberix.adsdk.common.InitializeAdapter;
import com.draberix.adsdk.util.LogUtil;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdConfig;

public class BigoManager extends InitializeAdapter {
    @Override
    public void init(Context context, String appId, String partnerId, String partnerKey) {
        LogUtil.i("bigo is init");
        BigoAdSdk.initialize(context, new AdConfig.Builder().setAppId(appId).build(), new BigoAdSdk.InitListener() {
            @Override
            public void onInitialized() {
                LogUtil.i("bigo onInitialized");
            }
        });
    }
}
