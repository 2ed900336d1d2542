/*
 * Callbacks by which an adapter reports its entry's load outcome by id.
 */
package com.draberix.adsdk.splash;

public interface SplashAdapterListener {

    void onSplashAdapterFailed(int waterfallId);

    void onSplashAdapterSuccess(int waterfallId);
}
