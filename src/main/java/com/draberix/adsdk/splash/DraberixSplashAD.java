/*
 * Public entry point for one splash ad placement that forwards every call to a SplashManager built
 * for the placement id; call setListener before load, because the listener is handed to adapters
 * as they are created.
 */
package com.draberix.adsdk.splash;

import android.app.Activity;
import android.content.Context;

public class DraberixSplashAD {

    private SplashManager mSplashManager;

    public DraberixSplashAD(Context context,String placementId) {
        mSplashManager = new SplashManager(context,placementId);
    }


    public boolean isReady() {
        return mSplashManager.isReady();
    }

    public void load() {
        mSplashManager.loadAd();
    }

    public void setListener(SplashListener splashListener) {
        mSplashManager.setSplashListener(splashListener);
    }

    public void show(Activity activity) {
        mSplashManager.show(activity);
    }
}
