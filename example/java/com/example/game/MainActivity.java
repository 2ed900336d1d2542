/*
 * Wires the example screen to the game SDK and the ad SDK and shows what they report. onCreate
 * binds each button to one SDK call, then inits the game SDK and the ad SDK. Every ad format
 * follows the same path: build the ad for a placement taken from the chosen network, give it a
 * logging listener from listener(), and load it. That listener posts to the main thread and shows
 * or displays the ad once a method ending in "Loaded" fires. Both the log view and the ad
 * container are shared by all of these calls.
 */
package com.example.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.draberix.adsdk.banner.BannerListener;
import com.draberix.adsdk.banner.DraberixBannerAD;
import com.draberix.adsdk.bean.DraberixAdError;
import com.draberix.adsdk.bean.DraberixAdInfo;
import com.draberix.adsdk.common.DraberixSDK;
import com.draberix.adsdk.common.InitAdListener;
import com.draberix.adsdk.interstitial.DraberixInterstitialAD;
import com.draberix.adsdk.interstitial.InterstitialListener;
import com.draberix.adsdk.nativead.DraberixNativeAD;
import com.draberix.adsdk.nativead.NativeListener;
import com.draberix.adsdk.reward.DraberixRewardVideoAD;
import com.draberix.adsdk.reward.RewardedListener;
import com.draberix.adsdk.splash.DraberixSplashAD;
import com.draberix.adsdk.splash.SplashListener;

import c.a.a.a.a_2;
import c.a.a.a.b_2;
import c.a.a.a.c_2;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;

import zty.sdk.game.AgGameSdk;

/**
 * The game's own screen: it inits the game SDK and the ad SDK when it starts and has one button
 * per SDK entry point. What the SDKs tell the game is written to the log at the bottom.
 */
public class MainActivity extends Activity {

    /**
     * Receives every line from log(); listener() also posts its work to this view's queue, so it
     * must be set before any ad loads.
     */
    private TextView logView;
    /**
     * Holds the banner or native ad view; showInContainer keeps at most one ad in it.
     */
    private FrameLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        logView = findViewById(R.id.log);
        adContainer = findViewById(R.id.ad_container);
        // Lets the ad SDK be inited again, for instance after another app id has been typed into
        // the field that initAds reads.
        findViewById(R.id.init_ads).setOnClickListener(v -> initAds());
        findViewById(R.id.banner).setOnClickListener(v -> loadBanner());
        findViewById(R.id.interstitial).setOnClickListener(v -> loadInterstitial());
        findViewById(R.id.native_ad).setOnClickListener(v -> loadNative());
        findViewById(R.id.rewarded).setOnClickListener(v -> loadRewarded());
        findViewById(R.id.splash).setOnClickListener(v -> loadSplash());
        findViewById(R.id.game_login).setOnClickListener(v -> AgGameSdk.Login(new b_2() {
            @Override
            public void onLoginSuccess(int userId, String sign) {
                log("game login: user " + userId + " sign " + sign);
            }
        }));
        findViewById(R.id.game_user_centre).setOnClickListener(v -> AgGameSdk.entryPlatForm(this));
        // The order arguments go in constructor order: server "1", role "role-1", product id
        // "coins_100", product name "100 coins", amount "0.99"; the third argument is an empty
        // c_2.
        findViewById(R.id.game_pay).setOnClickListener(v -> AgGameSdk.startPay(this,
                new c.a.a.b.b_2("1", "role-1", "coins_100", "100 coins", "0.99"), new c_2()));
        // Server id "1", server name "Server 1", role id "role-1", role name "Hero", role level
        // 10, vip level 0.
        findViewById(R.id.game_submit_role).setOnClickListener(v -> AgGameSdk.submitRole(this,
                new c.a.a.b.c_2("1", "Server 1", "role-1", "Hero", 10, 0)));
        findViewById(R.id.game_review).setOnClickListener(v -> AgGameSdk.aGReview(this));
        findViewById(R.id.game_report_event).setOnClickListener(v -> {
            // A one-entry map; it prints as "{level=2}" in the log line after the report call.
            Map<String, Object> values = Collections.singletonMap("level", 2);
            AgGameSdk.reportAfEvent(this, "level_up", values);
            log("game event: level_up " + values);
        });
        // Runs on each onCreate; the game SDK is inited before the ad SDK.
        initGame();
        initAds();
    }

    private void initGame() {
        AgGameSdk.initSDK(this, new a_2() {
            @Override
            public void onInitSuccess(String deviceId) {
                log("game init: device " + deviceId);
            }

            @Override
            public void onInitFailure(int code, String msg) {
                log("game init failed: " + code + " " + msg);
            }
        });
    }

    private void initAds() {
        // Read at call time, so each tap of the init button uses what the field holds then; an
        // empty field gives "".
        String appId = ((EditText) findViewById(R.id.ad_app_id)).getText().toString();
        // The user key comes from a string resource, while the app id comes from the field.
        DraberixSDK.init(this, getString(R.string.ad_user_key), appId, "", new InitAdListener() {
            @Override
            public void onSuccess(int code, String msg) {
                log("ad init: " + code + " " + msg);
            }

            @Override
            public void onFailed(String error) {
                log("ad init failed: " + error);
            }
        });
    }

    /** The placement of a format for the network chosen above, e.g. "banner_meta". */
    private String placement(String format) {
        RadioGroup networks = findViewById(R.id.ad_network);
        // The checked radio button's tag is appended; format "interstitial" with tag "meta" gives
        // "interstitial_meta".
        return format + "_" + findViewById(networks.getCheckedRadioButtonId()).getTag();
    }

    private void loadBanner() {
        // Each tap builds a new ad object, and the callback below captures this one.
        DraberixBannerAD banner = new DraberixBannerAD(this, placement("banner"));
        // Once the banner has loaded, its view replaces whatever the container held.
        banner.setListener(listener(BannerListener.class, "banner", () -> showInContainer(banner.getBannerView())));
        banner.load();
    }

    private void loadInterstitial() {
        DraberixInterstitialAD interstitial = new DraberixInterstitialAD(this, placement("interstitial"));
        // An interstitial is shown by the SDK itself, not placed in the container.
        interstitial.setAdListener(listener(InterstitialListener.class, "interstitial", () -> interstitial.show(this)));
        interstitial.load();
    }

    private void loadNative() {
        DraberixNativeAD nativeAd = new DraberixNativeAD(this, placement("native"));
        // The native ad's show returns the view that goes into the container.
        nativeAd.setListener(listener(NativeListener.class, "native", () -> showInContainer(nativeAd.show(this))));
        nativeAd.load();
    }

    private void loadRewarded() {
        DraberixRewardVideoAD rewarded = new DraberixRewardVideoAD(this, placement("rewarded"));
        rewarded.setAdListener(listener(RewardedListener.class, "rewarded", () -> rewarded.show(this)));
        rewarded.load();
    }

    private void loadSplash() {
        DraberixSplashAD splash = new DraberixSplashAD(this, placement("splash"));
        splash.setListener(listener(SplashListener.class, "splash", () -> splash.show(this)));
        splash.load();
    }

    private void showInContainer(View ad) {
        // Clearing first keeps a single ad on screen, so a new load replaces the previous one.
        adContainer.removeAllViews();
        adContainer.addView(ad);
    }

    /**
     * One ad listener of the given type that logs every event it hears and runs onLoaded when the
     * ad has loaded (the listener method whose name ends in "Loaded"). Posted: the adapters tell
     * the game before the SDK has taken the ad on, so showing right away would find nothing.
     */
    private <T> T listener(Class<T> type, String format, Runnable onLoaded) {
        // Proxy accepts only interfaces, so each listener type passed here must be one; a single
        // handler then serves all of its methods.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // Object's own methods are answered here. equals and hashCode use identity, and
                // anything else (toString) gives the type's simple name. If they went down the
                // logging path, a null return for hashCode's int would throw.
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            // Built now, on the calling thread, so the line holds the arguments as they were when
            // the callback fired.
            StringBuilder line = new StringBuilder(format + ": " + method.getName());
            // Proxy passes null args for a method without parameters; an empty array keeps the
            // loop simple.
            for (Object arg : args == null ? new Object[0] : args) {
                line.append(' ').append(describe(arg));
            }
            logView.post(() -> {
                log(line.toString());
                // A method named "onAdLoaded" would run onLoaded, while "onAdLoadFailed" would
                // not, because only the name's ending counts.
                if (method.getName().endsWith("Loaded")) {
                    onLoaded.run();
                }
            });
            // Every listener method is treated as returning nothing.
            return null;
        }));
    }

    /**
     * Turns the SDK's info and error objects into short bracketed text; anything else goes through
     * String.valueOf, so null prints as "null".
     */
    private static String describe(Object arg) {
        if (arg instanceof DraberixAdInfo) {
            DraberixAdInfo info = (DraberixAdInfo) arg;
            return "[platform " + info.getAdPlatformId() + " " + info.getAdSlotId() + "]";
        }
        if (arg instanceof DraberixAdError) {
            DraberixAdError error = (DraberixAdError) arg;
            return "[error " + error.getErrorMessage() + "]";
        }
        return String.valueOf(arg);
    }

    private void log(String line) {
        // SDK callbacks may come on other threads; runOnUiThread makes sure the view is only
        // appended to on the main thread, and on that thread it runs at once.
        runOnUiThread(() -> logView.append(line + "\n"));
    }
}
