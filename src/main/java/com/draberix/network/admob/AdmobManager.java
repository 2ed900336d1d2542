/*
 * Starts the Google Mobile Ads SDK when init is called, ignoring the app ID, key and data
 * arguments and only logging completion.
 */
package com.draberix.network.admob;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.draberix.adsdk.common.InitializeAdapter;
import com.draberix.adsdk.util.LogUtil;

public class AdmobManager extends InitializeAdapter {

    @Override
    public void init(Context context, String appId, String appKey, String data) {
        // Completion arrives later through this listener, which only writes a log line; nothing
        // here waits for it.
        MobileAds.initialize(context,new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                LogUtil.i("admob initialize");
            }
        });
    }
}
