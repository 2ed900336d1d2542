/*
 * Drives each ad format against the example app's AdMob placements, first through the public
 * Draberix*AD classes and then through the AdMob adapters directly. Listeners are dynamic proxies
 * that log method names into the shared heard list, so each test can assert the exact callback
 * sequence. awaitActions checks the tracking actions the AdServer received for the placement. The
 * adapter tests pin down when isReady is true: inside the loaded callback, but not while a reload
 * is pending, after a failed reload, or once the ad is shown. They also check that a pending
 * source timeout fires after neither a newer load nor destroyView.
 */
package com.draberix.network.admob;

import static com.draberix.adsdk.AdTests.entry;
import static com.draberix.adsdk.AdTests.await;
import static com.draberix.adsdk.AdTests.find;
import static com.draberix.adsdk.AdTests.initExampleApp;
import static com.draberix.adsdk.AdTests.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.draberix.adsdk.banner.BannerAdapterListener;
import com.draberix.adsdk.banner.BannerListener;
import com.draberix.adsdk.banner.DraberixBannerAD;
import com.draberix.adsdk.interstitial.DraberixInterstitialAD;
import com.draberix.adsdk.interstitial.InterstitialListener;
import com.draberix.adsdk.nativead.DraberixNativeAD;
import com.draberix.adsdk.nativead.NativeAdapterListener;
import com.draberix.adsdk.nativead.NativeListener;
import com.draberix.adsdk.reward.DraberixRewardVideoAD;
import com.draberix.adsdk.reward.RewardAdapterListener;
import com.draberix.adsdk.reward.RewardedListener;
import com.draberix.adsdk.splash.DraberixSplashAD;
import com.draberix.adsdk.splash.SplashListener;
import com.draberix.adsdk.util.SPUtil;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AdServer;

/** Each format through its Draberix*AD class, with the example app's AdMob placements. */
@RunWith(RobolectricTestRunner.class)
public class AdmobFormatsTest {

    /** The listener methods heard, in order. */
    public static final List<String> heard = Collections.synchronizedList(new ArrayList<>());
    private Activity activity;
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        // heard is static, so it outlives the test instance. Clearing it here keeps earlier tests'
        // calls out of the exact-sequence assertions.
        heard.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The AdServer returned by initExampleApp is the one awaitActions reads reports from.
        server = initExampleApp(activity);
    }

    /** A listener of the given type that records the names of the methods called on it. */
    public static <T> T record(Class<T> type) {
        // Every method called on the proxy is logged by name and returns null, including equals,
        // hashCode and toString. That only works for listener methods with void or object results:
        // a primitive return type, such as hashCode's, makes the proxy throw NullPointerException.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            heard.add(method.getName());
            return null;
        }));
    }

    /** Taps the view on screen whose text starts with this. */
    public static void tap(View view, String text) {
        View found = find(view, text);
        // Fails with the missing text named, instead of a NullPointerException at performClick.
        assertTrue("no " + text, found != null);
        found.performClick();
    }

    /** Taps the full-screen ad, then Close. */
    public static void clickAndClose() {
        // The full-screen ad is read from the dialog currently shown. The ad is tapped before
        // Close so that its click callback comes ahead of the close one.
        View page = shownDialog().getWindow().getDecorView();
        tap(page, "Test ad");
        tap(page, "Close");
    }

    private void awaitActions(String placementId, String... actions) throws Exception {
        await(() -> {
            try {
                List<String> seen = new ArrayList<>();
                for (JSONObject report : server.bodies("/data/report")) {
                    if (placementId.equals(report.optString("placementId"))) {
                        seen.add(report.getString("action"));
                    }
                }
                // With containsAll, the actions may arrive in any order, repeated or mixed with
                // others. Reports are matched by placementId alone, not by uuid.
                return seen.containsAll(List.of(actions));
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void bannerShowsOnScreenAndReportsItsClick() throws Exception {
        DraberixBannerAD banner = new DraberixBannerAD(activity, "banner_admob");
        banner.setListener(record(BannerListener.class));
        banner.load();
        await(() -> heard.contains("onBannerAdLoaded"));
        // The test sets the banner view as the activity's content before waiting for
        // onBannerAdShow.
        activity.setContentView(banner.getBannerView());
        await(() -> heard.contains("onBannerAdShow"));
        tap(banner.getView(), "Test ad");
        // A tap on the banner produces both onBannerAdClicked and onBannerAdClosed, in that order.
        assertEquals(List.of("onBannerAdLoaded", "onBannerAdShow", "onBannerAdClicked", "onBannerAdClosed"), heard);
        awaitActions("banner_admob", "7", "10", "11", "8", "20", "21", "22");
    }

    @Test
    public void interstitialShowsOnceFullScreen() throws Exception {
        DraberixInterstitialAD interstitial = new DraberixInterstitialAD(activity, "interstitial_admob");
        interstitial.setAdListener(record(InterstitialListener.class));
        interstitial.load();
        await(interstitial::isReady);
        interstitial.show(activity);
        await(() -> heard.contains("onInterstitialAdShow"));
        clickAndClose();
        await(() -> heard.contains("onInterstitialAdClose"));
        assertEquals(List.of("onInterstitialAdLoaded", "onInterstitialAdShow", "onInterstitialAdClicked", "onInterstitialAdClose"), heard);
        // Once shown and closed, the interstitial no longer counts as ready.
        assertFalse(interstitial.isReady());
        awaitActions("interstitial_admob", "7", "10", "11", "8", "14", "15", "20", "21", "22");
    }

    @Test
    public void nativeAdShowsInItsTemplate() throws Exception {
        DraberixNativeAD nativeAd = new DraberixNativeAD(activity, "native_admob");
        nativeAd.setListener(record(NativeListener.class));
        nativeAd.load();
        await(() -> heard.contains("onNativeAdLoaded"));
        View view = nativeAd.show(activity);
        activity.setContentView(view);
        await(() -> heard.contains("onNativeAdShow"));
        // Tapping the ad unit's text clicks the native ad, and the click is followed by
        // onNativeAdClosed, as with the banner.
        tap(view, "admob-native-unit");
        assertEquals(List.of("onNativeAdLoaded", "onNativeAdShow", "onNativeAdClicked", "onNativeAdClosed"), heard);
        // The template holds views whose text starts with "Open" and with "Test ad".
        assertTrue(find(view, "Open") != null && find(view, "Test ad") != null);
        awaitActions("native_admob", "7", "10", "11", "8", "20", "21", "22");
    }

    @Test
    public void rewardedAdRewardsBeforeItEnds() throws Exception {
        DraberixRewardVideoAD rewarded = new DraberixRewardVideoAD(activity, "rewarded_admob");
        rewarded.setAdListener(record(RewardedListener.class));
        rewarded.load();
        await(() -> heard.contains("onRewardedAdLoaded"));
        rewarded.show(activity);
        await(() -> heard.contains("onRewardedAdPlayStart"));
        clickAndClose();
        await(() -> heard.contains("onRewardedAdPlayEnd"));
        // The reward arrives after the click and before onRewardedAdPlayEnd, so waiting for
        // PlayEnd also covers onReward.
        assertEquals(List.of("onRewardedAdLoaded", "onRewardedAdPlayStart", "onRewardedVideoAdPlayClicked", "onReward", "onRewardedAdPlayEnd"), heard);
        awaitActions("rewarded_admob", "7", "10", "11", "8", "20", "21", "22");
    }

    @Test
    public void splashShowsTheAdItLoaded() throws Exception {
        DraberixSplashAD splash = new DraberixSplashAD(activity, "splash_admob");
        splash.setListener(record(SplashListener.class));
        splash.load();
        await(splash::isReady);
        splash.show(activity);
        await(() -> heard.contains("onAdShowed"));
        clickAndClose();
        await(() -> heard.contains("onAdClose"));
        // The splash listener hears no click callback even though clickAndClose taps the ad. Its
        // required actions include "14" and "15" but not "22".
        assertEquals(List.of("onAdLoaded", "onAdShowed", "onAdClose"), heard);
        assertFalse(splash.isReady());
        awaitActions("splash_admob", "7", "10", "11", "8", "14", "15", "20", "21");
    }

    /** A listener that records each call, and for the loaded call also what isReady answers inside it. */
    private static <T> T readyWhenLoaded(Class<T> type, BooleanSupplier isReady) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // isReady is read during the callback, so an entry such as "onBannerAdLoaded true"
            // records the state at that moment. Other methods are logged by name alone.
            heard.add(method.getName() + (method.getName().endsWith("Loaded") ? " " + isReady.getAsBoolean() : ""));
            return null;
        }));
    }

    @Test
    public void bannerAdapterIsReadyWhenLoadedNotWhileReloadingAndDestroyReleasesViewAndTimeout() throws Exception {
        // Turns the waterfall settings on with sourceTimeout 1. The 2 s looper idle later in the
        // test runs past that, so a pending timeout would have had time to fire.
        SPUtil.getInstance(activity).put("isActivateWaterfallSetting", true);
        SPUtil.getInstance(activity).put("sourceTimeout", 1);
        AdmobBannerAdapter banner = new AdmobBannerAdapter();
        banner.setBannerAdapterListener(record(BannerAdapterListener.class));
        banner.load(activity, "banner_admob", entry("1", "admob-banner-unit"));
        // The banner listener is set only after load is called, yet it still receives the loaded
        // callback, which is the first entry in heard.
        banner.setBannerListener(readyWhenLoaded(BannerListener.class, banner::isReady));
        await(() -> heard.contains("onBannerAdapterSuccess"));
        banner.destroyView();
        // destroyView leaves the adapter's container with no children.
        assertEquals(0, ((ViewGroup) banner.getView()).getChildCount());
        banner.load(activity, "banner_admob", entry("1", "admob-banner-unit"));
        // The second load makes the adapter not ready at once, before any result arrives.
        assertFalse(banner.isReady());
        banner.destroyView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Only the first load's two calls were heard. After destroyView, the second load neither
        // reports success nor fails by timeout.
        assertEquals(List.of("onBannerAdLoaded true", "onBannerAdapterSuccess"), heard);
    }

    /** Two loads in a row (the first one's timeout still pending), then a reload that gets no fill. */
    @Test
    public void nativeAdapterIsReadyForItsLatestLoadOnlyAndAnEarlierTimeoutNeverFires() throws Exception {
        SPUtil.getInstance(activity).put("isActivateWaterfallSetting", true);
        SPUtil.getInstance(activity).put("sourceTimeout", 1);
        AdmobNativeAdapter adapter = new AdmobNativeAdapter();
        adapter.setNativeListener(readyWhenLoaded(NativeListener.class, adapter::isReady));
        adapter.setNativeAdapterListener(record(NativeAdapterListener.class));
        adapter.load(activity, "native_admob", entry("1", "admob-native-unit"), null);
        // Two loads back to back. Idling past the timeout shows that each load succeeded once and
        // that the first load's timeout added no failure.
        adapter.load(activity, "native_admob", entry("1", "admob-native-unit"), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("onNativeAdLoaded true", "onNativeAdapterSuccess", "onNativeAdLoaded true", "onNativeAdapterSuccess"), heard);
        // An empty ad unit id makes this reload fail. isReady is false both while it is pending
        // and after the failure, so the ad loaded earlier no longer counts.
        adapter.load(activity, "native_admob", entry("1", ""), null);
        assertFalse(adapter.isReady());
        await(() -> heard.contains("onNativeAdapterFailed"));
        assertFalse(adapter.isReady());
    }

    @Test
    public void fullScreenAdaptersAreReadyInsideTheirLoadedCallbacksAndNotWhileReloading() throws Exception {
        AdmobInterstitialAdapter adapter = new AdmobInterstitialAdapter();
        adapter.setInterstitialListener(readyWhenLoaded(InterstitialListener.class, adapter::isReady));
        adapter.load(activity, "interstitial_admob", entry("1", "admob-interstitial-unit"));
        AdmobSplashAdapter splash = new AdmobSplashAdapter();
        // The splash adapter receives its activity, placement and entry through setApplication,
        // then loads with no arguments.
        splash.setApplication(activity, "splash_admob", entry("1", "admob-splash-unit"));
        splash.setSplashListener(readyWhenLoaded(SplashListener.class, splash::isReady));
        splash.load();
        // Waits for the two loaded calls. Each ends in "true" because isReady was checked inside
        // its callback.
        await(() -> heard.size() == 2);
        assertEquals(List.of("onInterstitialAdLoaded true", "onAdLoaded true"), heard);
        adapter.load(activity, "interstitial_admob", entry("1", "admob-interstitial-unit"));
        assertFalse(adapter.isReady());
    }

    /** Ready for an unshown ad only: not while a reload is pending or after it failed, nor once shown. */
    @Test
    public void rewardedAdapterIsReadyForItsLatestUnshownAdOnly() throws Exception {
        AdmobRewardedAdapter adapter = new AdmobRewardedAdapter();
        adapter.setRewardedListener(record(RewardedListener.class));
        adapter.setRewardedAdapterListener(record(RewardAdapterListener.class));
        adapter.load(activity, "rewarded_admob", entry("1", "admob-rewarded-unit"));
        await(adapter::isReady);
        // A reload with an empty unit id drops readiness at once, and readiness stays false after
        // onRewardAdapterFailed.
        adapter.load(activity, "rewarded_admob", entry("1", ""));
        assertFalse(adapter.isReady());
        await(() -> heard.contains("onRewardAdapterFailed"));
        assertFalse(adapter.isReady());
        adapter.load(activity, "rewarded_admob", entry("1", "admob-rewarded-unit"));
        await(adapter::isReady);
        adapter.show(activity);
        await(() -> heard.contains("onRewardedAdPlayStart"));
        clickAndClose();
        await(() -> heard.contains("onRewardedAdPlayEnd"));
        // After the ad is shown and closed, the adapter is not ready.
        assertFalse(adapter.isReady());
    }
}
