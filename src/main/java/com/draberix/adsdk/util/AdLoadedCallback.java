/*
 * Single-method callback that takes no arguments and signals success.
 */
package com.draberix.adsdk.util;

public interface AdLoadedCallback {
    void onSuccess();
}
