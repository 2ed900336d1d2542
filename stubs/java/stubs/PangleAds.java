package stubs;

import android.content.Context;

import java.util.function.BiConsumer;

/**
 * Shared by the classes of the Pangle stand-in (com.bytedance.sdk.openadsdk.api.*), not part of
 * the library's API: the app context PAGSdk.init was given and the load that every format does.
 */
public final class PangleAds {

    public static final int NO_FILL = 20001;

    /** The app context from a successful PAGSdk.init; null before. */
    public static volatile Context context;

    private PangleAds() {
    }

    /**
     * Answers a load on the main thread after the current work, as the SDK does: an error before
     * a successful init or for an empty unit id (no fill), else the ad.
     */
    public static void load(String unitId, BiConsumer<Integer, String> onError, Runnable onLoaded) {
        PlaceholderAd.post(() -> {
            if (context == null) {
                onError.accept(-1, "Pangle SDK not initialised");
            } else if (unitId == null || unitId.isEmpty()) {
                onError.accept(NO_FILL, "no fill");
            } else {
                onLoaded.run();
            }
        });
    }
}
