package sg.bigo.ads;

import android.content.Context;

import sg.bigo.ads.api.AdConfig;

import stubs.PlaceholderAd;

/**
 * Stand-in for the Bigo Ads SDK entry point (no Bigo ad server can be reached here): initialising
 * keeps the context it is given (the full-screen ads show over it, so it is an activity) and
 * reports done on the main thread. The ads in sg.bigo.ads.api are placeholder ads (stubs.PlaceholderAd).
 */
public class BigoAdSdk {

    private static Context context;

    public static void initialize(Context context, AdConfig config, InitListener listener) {
        BigoAdSdk.context = context;
        PlaceholderAd.post(listener::onInitialized);
    }

    /** The context the SDK was initialised with. */
    public static Context context() {
        return context;
    }

    public interface InitListener {
        void onInitialized();
    }
}
