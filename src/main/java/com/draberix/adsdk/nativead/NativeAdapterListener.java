/*
 * Lets an adapter report its waterfall entry's load result by id.
 */
package com.draberix.adsdk.nativead;

public interface NativeAdapterListener {
    void onNativeAdapterFailed(int waterfallId);

    void onNativeAdapterSuccess(int waterfallId);
}
