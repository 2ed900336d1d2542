/*
 * Base type that SDKManager instantiates by class name to start one ad network.
 */
package com.draberix.adsdk.common;

import android.content.Context;

public abstract class InitializeAdapter {

    public abstract void init(Context context, String appId, String appKey, String accountId);

}
