/*
 * Starts the Audience Network SDK when the mediation layer initializes this network and logs the
 * SDK's init result through the InitListener callback.
 */
package com.draberix.network.meta;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.draberix.adsdk.common.InitializeAdapter;
import com.draberix.adsdk.util.LogUtil;

public class MetaManager extends InitializeAdapter implements AudienceNetworkAds.InitListener {

    @Override
    public void init(Context context, String appId, String appKey, String params) {
        // Skips the call when the SDK already reports itself initialized, so repeated init calls
        // start it once.
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds
                    .buildInitSettings(context)
                    .withInitListener(this)
                    .initialize();
        }
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        LogUtil.i("meta init:" + result.getMessage());
    }
}
