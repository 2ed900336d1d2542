/*
 * Single-method callback that receives one string code per invocation.
 */
package com.draberix.adsdk.util;

public interface TrackingCallback {
    void onCall(String code);
}
