/*
 * Runs the banner, interstitial, native and rewarded formats on the example app's AppLovin
 * placements, first through the Draberix*AD classes and then through the AppLovin adapters. It
 * checks init logging, callback order, isReady and the tracking actions sent to the AdServer.
 * Listeners come from recorder, which appends method names to the per-instance heard list. One
 * test adds placements whose first waterfall entry has an empty ad unit id, to see how each format
 * passes that failure on before the second entry loads.
 */
package com.draberix.network.applovin;

import static com.draberix.adsdk.AdTests.entry;
import static com.draberix.adsdk.AdTests.await;
import static com.draberix.adsdk.AdTests.find;
import static com.draberix.adsdk.AdTests.initExampleApp;
import static com.draberix.adsdk.AdTests.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.ViewGroup;

import com.draberix.adsdk.banner.BannerListener;
import com.draberix.adsdk.banner.DraberixBannerAD;
import com.draberix.adsdk.interstitial.DraberixInterstitialAD;
import com.draberix.adsdk.interstitial.InterstitialListener;
import com.draberix.adsdk.nativead.DraberixNativeAD;
import com.draberix.adsdk.nativead.NativeListener;
import com.draberix.adsdk.reward.DraberixRewardVideoAD;
import com.draberix.adsdk.reward.RewardedListener;
import com.draberix.adsdk.util.SPUtil;
import com.draberix.adsdk.view.CustomNativeViewBinder;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.AdServer;

/** The four formats through AppLovin MAX (its stand-in), from the Draberix*AD classes. */
@RunWith(RobolectricTestRunner.class)
public class ApplovinAdsTest {

    /**
     * A plain instance list. JUnit creates a new test instance per test, so it starts empty each
     * time without clearing.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = initExampleApp(activity);
    }

    @Test
    public void initInitialisesAppLovin() throws Exception {
        // Init of the example app must log "applovin onSdkInitialized" under the DraberixSDK tag,
        // which Robolectric's ShadowLog captures.
        await(() -> ShadowLog.getLogsForTag("DraberixSDK").stream().anyMatch(log -> log.msg.equals("applovin onSdkInitialized")));
    }

    @Test
    public void bannerLoadsShowsOnScreenAndReportsAClick() throws Exception {
        DraberixBannerAD banner = new DraberixBannerAD(activity, "banner_applovin");
        banner.setListener(recorder(BannerListener.class));
        banner.load();
        await(() -> heard.contains("onBannerAdLoaded"));
        activity.setContentView(banner.getBannerView());
        await(() -> heard.contains("onBannerAdShow"));
        // Clicks the view whose text starts with the banner's ad unit id. Unlike the AdMob banner,
        // no onBannerAdClosed follows the click.
        find(banner.getView(), "applovin-banner-unit").performClick();
        assertEquals(List.of("onBannerAdLoaded", "onBannerAdShow", "onBannerAdClicked"), heard);
        awaitActions("banner_applovin", "7", "10", "8", "11", "18", "20", "21", "22");
    }

    @Test
    public void interstitialLoadsShowsAndCloses() throws Exception {
        DraberixInterstitialAD interstitial = new DraberixInterstitialAD(activity, "interstitial_applovin");
        interstitial.setAdListener(recorder(InterstitialListener.class));
        interstitial.load();
        await(interstitial::isReady);
        interstitial.show(activity);
        await(() -> heard.contains("onInterstitialAdShow"));
        // isReady turns false as soon as the ad is shown, before it is closed.
        assertFalse("used up once shown", interstitial.isReady());
        assertNotNull(find(shownDialog().getWindow().getDecorView(), "applovin-interstitial-unit"));
        find(shownDialog().getWindow().getDecorView(), "Close").performClick();
        await(() -> heard.contains("onInterstitialAdClose"));
        assertEquals(List.of("onInterstitialAdLoaded", "onInterstitialAdShow", "onInterstitialAdClose"), heard);
        awaitActions("interstitial_applovin", "7", "10", "8", "11", "18", "20", "21");

        // showing again with none ready fails the display, and the adapter loads afresh
        interstitial.show(activity);
        await(interstitial::isReady);
        // heard held three calls, so index 3 is the next one: the fresh load's
        // onInterstitialAdLoaded, with no other listener call ahead of it.
        assertEquals("onInterstitialAdLoaded", heard.get(3));
    }

    @Test
    public void nativeLoadsIntoItsLayoutAndShows() throws Exception {
        DraberixNativeAD nativeAd = new DraberixNativeAD(activity, "native_applovin");
        nativeAd.setListener(recorder(NativeListener.class));
        nativeAd.load();
        await(nativeAd::isReady);
        ViewGroup ad = (ViewGroup) nativeAd.show(activity);
        activity.setContentView(ad);
        // This test asserts no listener sequence; it only checks that the click leads to the
        // reported actions.
        find(ad, "applovin-native-unit").performClick();
        awaitActions("native_applovin", "7", "10", "8", "11", "18", "20", "21", "22");
    }

    @Test
    public void rewardedLoadsShowsAndRewards() throws Exception {
        DraberixRewardVideoAD rewarded = new DraberixRewardVideoAD(activity, "rewarded_applovin");
        rewarded.setAdListener(recorder(RewardedListener.class));
        rewarded.load();
        await(() -> heard.contains("onRewardedAdLoaded"));
        rewarded.show(activity);
        await(() -> heard.contains("onRewardedAdPlayStart"));
        find(shownDialog().getWindow().getDecorView(), "Close").performClick();
        await(() -> heard.contains("onRewardedVideoAdClosed"));
        // No click callback is heard because only Close is tapped. onReward comes before
        // onRewardedVideoAdClosed.
        assertEquals(List.of("onRewardedAdLoaded", "onRewardedAdPlayStart", "onReward", "onRewardedVideoAdClosed"), heard);
        assertFalse(rewarded.isReady());
        awaitActions("rewarded_applovin", "7", "10", "8", "11", "18", "20", "21");
    }

    @Test
    public void aFailedLoadMovesTheWaterfallOnAndOnlyTheRewardedKeepsItFromTheGame() throws Exception {
        // Each added placement's waterfall starts with an entry that has an empty ad unit id,
        // followed by a working one.
        addPlacement("banner_applovin_empty_first", "applovin-banner-unit");
        addPlacement("rewarded_applovin_empty_first", "applovin-rewarded-unit");
        addPlacement("interstitial_applovin_empty_first", "applovin-interstitial-unit");
        // Init runs again so that the groupList stored from the init response includes the added
        // placements.
        initExampleApp(activity);
        DraberixBannerAD banner = new DraberixBannerAD(activity, "banner_applovin_empty_first");
        banner.setListener(recorder(BannerListener.class));
        banner.load();
        await(() -> heard.contains("onBannerAdLoaded"));
        // The banner passes the first entry's failure on to the game, then loads from the second
        // entry.
        assertEquals(List.of("onBannerAdLoadFailed", "onBannerAdLoaded"), heard);

        heard.clear();
        DraberixRewardVideoAD rewarded = new DraberixRewardVideoAD(activity, "rewarded_applovin_empty_first");
        rewarded.setAdListener(recorder(RewardedListener.class));
        rewarded.load();
        await(() -> heard.contains("onRewardedAdLoaded"));
        // The rewarded format passes no failure on: only the second entry's load is heard.
        assertEquals(List.of("onRewardedAdLoaded"), heard);

        heard.clear();
        DraberixInterstitialAD interstitial = new DraberixInterstitialAD(activity, "interstitial_applovin_empty_first");
        interstitial.setAdListener(recorder(InterstitialListener.class));
        interstitial.load();
        await(() -> heard.contains("onInterstitialAdLoaded"));
        // The interstitial, like the banner, reports the first entry's failure before the second
        // entry's load.
        assertEquals(List.of("onInterstitialAdLoadFail", "onInterstitialAdLoaded"), heard);
    }

    /** isReady follows the latest load: true inside the loaded callback, false while a reload is pending and after it failed. */
    @Test
    public void bannerAndNativeAreReadyForTheirLatestLoadOnly() throws Exception {
        ApplovinBannerAdapter banner = new ApplovinBannerAdapter();
        // This recorder also appends what isReady answers inside onBannerAdLoaded.
        banner.setBannerListener(recorder(BannerListener.class, banner::isReady));
        banner.load(activity, "banner_applovin", entry("3", "applovin-banner-unit"));
        await(() -> heard.contains("onBannerAdLoaded true"));
        banner.destroyView();
        // destroyView leaves the banner container with no children.
        assertEquals(0, ((ViewGroup) banner.getView()).getChildCount());
        // A reload with an empty ad unit id leaves the adapter not ready at once, and still not
        // ready after the failure callback.
        banner.load(activity, "banner_applovin", entry("3", ""));
        assertFalse(banner.isReady());
        await(() -> heard.contains("onBannerAdLoadFailed"));
        assertFalse(banner.isReady());

        // a native ad with the caller's binder is laid out in the caller's layout
        ApplovinNativeAdapter nativeAd = new ApplovinNativeAdapter();
        nativeAd.setNativeListener(recorder(NativeListener.class));
        // With a CustomNativeViewBinder for android.R.layout.simple_list_item_1, the ad container
        // holds that layout's text1 view.
        nativeAd.load(activity, "native_applovin", entry("3", "applovin-native-unit"), new CustomNativeViewBinder(android.R.layout.simple_list_item_1));
        await(nativeAd::isReady);
        assertNotNull(nativeAd.getAdContainer(activity).findViewById(android.R.id.text1));
        // A reload with a null binder and an empty id fails, and readiness stays false throughout.
        nativeAd.load(activity, "native_applovin", entry("3", ""), null);
        assertFalse(nativeAd.isReady());
        await(() -> heard.contains("onNativeAdLoadFail"));
        assertFalse(nativeAd.isReady());
    }

    /** A placement whose waterfall is an AppLovin entry with an empty ad unit id, then one with this id. */
    private void addPlacement(String placementId, String adSlotId) throws Exception {
        // Both entries share platformId "3", isPocketAd 0, sourceId, adSize and price; only id,
        // priority and adSlotId differ.
        String entry = "{\"id\":%d,\"priority\":%d,\"isPocketAd\":0,\"platformId\":\"3\",\"sourceId\":\"s\",\"adSlotId\":\"%s\",\"adSize\":\"320*50\",\"price\":1.0}";
        // Appends to the example app's groupList on the server, which only affects an init that
        // runs afterwards. Entry 91 (priority 1, empty id) comes before entry 92 (priority 2, the
        // given id).
        server.apps.getJSONObject("example-app").getJSONArray("groupList").put(new JSONObject("{\"placementId\":\"" + placementId
                + "\",\"groupConfig\":{\"groupId\":\"g\",\"testGroupId\":\"\",\"pocketWaterfallList\":[],\"waterfallList\":["
                + String.format(entry, 91, 1, "") + "," + String.format(entry, 92, 2, adSlotId) + "]}}"));
    }

    /** A listener of the given type that notes the name of each call it gets. */
    private <T> T recorder(Class<T> type) {
        return recorder(type, null);
    }

    /** The same, noting for the loaded call also what isReady answers inside it. */
    private <T> T recorder(Class<T> type, BooleanSupplier isReady) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // When isReady is null, or the method name does not end in "Loaded", only the name is
            // stored. As with any proxy handler that returns null, only methods with void or
            // object results can be called.
            heard.add(method.getName() + (isReady != null && method.getName().endsWith("Loaded") ? " " + isReady.getAsBoolean() : ""));
            return null;
        }));
    }

    /** Waits until the ad server got these tracking actions for the placement, in any order. */
    private void awaitActions(String placementId, String... actions) throws Exception {
        // The uuid is read once, before waiting. Reports must carry both that uuid and the
        // placementId, and containsAll accepts any order and extra actions.
        String uuid = SPUtil.getInstance(activity).getString("uuid");
        await(() -> {
            try {
                List<String> seen = new ArrayList<>();
                for (JSONObject report : server.bodies("/data/report")) {
                    if (uuid.equals(report.optString("uuid")) && placementId.equals(report.optString("placementId"))) {
                        seen.add(report.getString("action"));
                    }
                }
                return seen.containsAll(List.of(actions));
            } catch (Exception e) {
                return false;
            }
        });
    }
}
