package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;

import stubs.PangleAds;
import stubs.PlaceholderAd;

/**
 * Stand-in for the Pangle SDK's entry point (its ad servers cannot be reached here): init succeeds
 * for a non-empty app id and fails for an empty one; the ads load only after a successful init.
 */
public final class PAGSdk {

    private PAGSdk() {
    }

    public interface PAGInitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        boolean ok = config.appId != null && !config.appId.isEmpty();
        if (ok) {
            PangleAds.context = context.getApplicationContext();
        }
        PlaceholderAd.post(() -> {
            if (ok) {
                callback.success();
            } else {
                callback.fail(4000, "app id is empty");
            }
        });
    }
}
