/*
 * Public entry point. Each init call builds a new SDKManager, whose constructor starts
 * initialization at once; the optional listener receives the outcome.
 */
package com.draberix.adsdk.common;

import android.content.Context;

public class DraberixSDK {

    public static void init(Context context, String userKey, String appId, String customRule) {
        new SDKManager(context, userKey, appId, customRule);
    }

    public static void init(Context context, String userKey, String appId, String customRule, InitAdListener initAdListener) {
        new SDKManager(context, userKey, appId, customRule, initAdListener);
    }
}
