/*
 * Drives each Bigo format in Robolectric and checks the callbacks, the on-screen views and the
 * reports the stub server received. Most formats go through the public Draberix ad classes on the
 * example app's placements; splash and the adapter rules use the Bigo adapters directly. Every
 * listener is a dynamic proxy from listener that writes each call into the shared heard list.
 * Tests then wait with await for an entry there, or for report actions through awaitReports.
 * Before each test, setUp builds a fresh activity and inits the example app, keeping the returned
 * server so awaitReports can read its /data/report bodies.
 */
package com.draberix.network.bigo;

import static com.draberix.adsdk.AdTests.entry;
import static com.draberix.adsdk.AdTests.await;
import static com.draberix.adsdk.AdTests.find;
import static com.draberix.adsdk.AdTests.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draberix.adsdk.AdTests;
import com.draberix.adsdk.banner.BannerListener;
import com.draberix.adsdk.banner.DraberixBannerAD;
import com.draberix.adsdk.bean.DraberixAdInfo;
import com.draberix.adsdk.bean.WaterfallListBean;
import com.draberix.adsdk.interstitial.DraberixInterstitialAD;
import com.draberix.adsdk.interstitial.InterstitialAdapterListener;
import com.draberix.adsdk.interstitial.InterstitialListener;
import com.draberix.adsdk.nativead.DraberixNativeAD;
import com.draberix.adsdk.nativead.NativeListener;
import com.draberix.adsdk.reward.DraberixRewardVideoAD;
import com.draberix.adsdk.reward.RewardAdapterListener;
import com.draberix.adsdk.reward.RewardedListener;
import com.draberix.adsdk.splash.SplashListener;
import com.draberix.adsdk.util.SPUtil;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AdServer;

/** Each format through Bigo (platform 8) from the example app's placements, and the Bigo adapters' own rules. */
@RunWith(RobolectricTestRunner.class)
public class BigoAdsTest {

    /**
     * Calls in the order the proxies heard them, each as the method name plus the slot id and,
     * when a ready check is given, the ready answer; JUnit makes a new test instance per method,
     * so each test starts empty.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;
    /**
     * Stub ad server returned by init; awaitReports reads the report bodies it recorded.
     */
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        // The activity is created, started and resumed, so views can be attached with
        // setContentView and dialogs shown over it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = AdTests.initExampleApp(activity);
    }

    @Test
    public void bannerShowsOnScreenAndReportsClicks() throws Exception {
        DraberixBannerAD banner = new DraberixBannerAD(activity, "banner_bigo");
        banner.setListener(listener(BannerListener.class));
        banner.load();
        // The loaded call's first argument is not an ad info, so it is noted by name alone.
        await(() -> heard.contains("onBannerAdLoaded"));
        ViewGroup view = banner.getBannerView();
        activity.setContentView(view);
        // The show callback is awaited only after the banner view has been attached to the
        // activity.
        await(() -> heard.contains("onBannerAdShow bigo-banner-unit"));
        // find looks up the placeholder creative by its text, Test ad and the slot id on two
        // lines; the click must reach the listener synchronously, since the assertion follows
        // without waiting.
        find(view, "Test ad\nbigo-banner-unit").performClick();
        assertTrue(heard.contains("onBannerAdClicked bigo-banner-unit"));
        // containsAll only checks that these actions were reported for banner_bigo from platform
        // 8; extra or repeated actions are allowed.
        awaitReports("banner_bigo", "10", "11", "18", "21", "22");
    }

    @Test
    public void interstitialShowsFullScreenUntilClosed() throws Exception {
        DraberixInterstitialAD interstitial = new DraberixInterstitialAD(activity, "interstitial_bigo");
        interstitial.setAdListener(listener(InterstitialListener.class));
        interstitial.load();
        await(() -> heard.contains("onInterstitialAdLoaded bigo-interstitial-unit"));
        // Ready is checked only after the loaded callback, and must be false again once the ad has
        // closed.
        assertTrue(interstitial.isReady());
        interstitial.show(activity);
        await(() -> heard.contains("onInterstitialAdShow bigo-interstitial-unit"));
        // shownDialog gives the full-screen dialog of the ad, and its decor view holds the
        // placeholder creative.
        assertNotNull(find(shownDialog().getWindow().getDecorView(), "Test ad\nbigo-interstitial-unit"));
        // Dismissing the dialog closes the ad, which should lead to the close callback.
        shownDialog().dismiss();
        await(() -> heard.contains("onInterstitialAdClose bigo-interstitial-unit"));
        assertFalse(interstitial.isReady());
        // Unlike the banner, the interstitial expects actions 14 and 15 and not 22.
        awaitReports("interstitial_bigo", "10", "11", "18", "14", "15", "21");
    }

    @Test
    public void nativeFillsTheBigoLayoutAndShowsOnOpen() throws Exception {
        DraberixNativeAD nativeAd = new DraberixNativeAD(activity, "native_bigo");
        nativeAd.setListener(listener(NativeListener.class));
        nativeAd.load();
        await(() -> heard.contains("onNativeAdLoaded"));
        // show returns the filled native view; the show callback is not awaited and only arrives
        // after the click, as the exact list below shows.
        View view = nativeAd.show(activity);
        activity.setContentView(view);
        // The Bigo layout's ad container must be Bigo's own NativeAdView class.
        assertTrue(view.findViewById(R.id.native_ad_view) instanceof sg.bigo.ads.api.NativeAdView);
        assertNotNull(find(view.findViewById(R.id.native_media_view), "Test ad\nbigo-native-unit"));
        TextView title = view.findViewById(R.id.native_title);
        assertEquals("Test ad", title.getText().toString());
        title.performClick();
        // The exact list fixes the order, with the clicked call before the show call, and allows
        // no other call.
        assertEquals(Arrays.asList("onNativeAdLoaded", "onNativeAdClicked bigo-native-unit", "onNativeAdShow bigo-native-unit"), heard);
        awaitReports("native_bigo", "10", "11", "18", "21", "22");
    }

    @Test
    public void rewardedGivesTheRewardBeforeItCloses() throws Exception {
        DraberixRewardVideoAD rewarded = new DraberixRewardVideoAD(activity, "rewarded_bigo");
        rewarded.setAdListener(listener(RewardedListener.class));
        rewarded.load();
        await(() -> heard.contains("onRewardedAdLoaded"));
        rewarded.show(activity);
        // No show callback is awaited for rewarded; the test waits for the dialog itself.
        await(() -> shownDialog() != null);
        assertNotNull(find(shownDialog().getWindow().getDecorView(), "Test ad\nbigo-rewarded-unit"));
        shownDialog().dismiss();
        await(() -> heard.contains("onRewardedVideoAdClosed bigo-rewarded-unit"));
        assertFalse(rewarded.isReady());
        // The reward must be heard before the close callback, and no show callback appears in the
        // list.
        assertEquals(Arrays.asList("onRewardedAdLoaded", "onReward bigo-rewarded-unit", "onRewardedVideoAdClosed bigo-rewarded-unit"), heard);
        awaitReports("rewarded_bigo", "10", "11", "18", "21");
    }

    /** Through the adapter as SplashManager joins it (setApplication, load, setSplashListener, show). */
    @Test
    public void splashRequestsItsEntrysSlotAndShowsUntilSkipped() throws Exception {
        // The adapter is built directly; entry gives a waterfall entry for platform 8 with this
        // slot id.
        BigoSplashAdapter splash = new BigoSplashAdapter();
        splash.setApplication(activity, "splash_bigo", entry("8", "bigo-splash-unit"));
        splash.load();
        // The listener is set after load, and the loaded callback must still reach it.
        splash.setSplashListener(listener(SplashListener.class));
        await(() -> heard.contains("onAdLoaded"));
        assertTrue(splash.isReady());
        splash.show(activity);
        await(() -> heard.contains("onAdShowed bigo-splash-unit"));
        assertNotNull(find(shownDialog().getWindow().getDecorView(), "Test ad\nbigo-splash-unit"));
        shownDialog().dismiss();
        await(() -> heard.contains("onAdClose bigo-splash-unit"));
        // A dismissed splash reports skipped before closed, both with the slot id, while the
        // loaded call is noted by name alone.
        assertEquals(Arrays.asList("onAdLoaded", "onAdShowed bigo-splash-unit", "onAdSkipped bigo-splash-unit", "onAdClose bigo-splash-unit"), heard);
        assertFalse(splash.isReady());
        awaitReports("splash_bigo", "10", "11", "18", "21");
    }

    /** An empty slot gets no fill: the game and the waterfall both hear of it, and 12 is reported. */
    @Test
    public void anEmptySlotFailsTheEntry() throws Exception {
        BigoInterstitialAdapter adapter = new BigoInterstitialAdapter();
        adapter.setInterstitialListener(listener(InterstitialListener.class));
        // The adapter gets both the game's listener and the waterfall's adapter listener, and
        // below an entry whose slot id is empty.
        adapter.setInterstitialAdapterListener(listener(InterstitialAdapterListener.class));
        adapter.load(activity, "interstitial_bigo", entry("8", ""));
        // Exactly two calls are awaited, and then their order is checked: the game's failure
        // first, then the adapter listener's.
        await(() -> heard.size() == 2);
        assertEquals(Arrays.asList("onInterstitialAdLoadFail", "onInterstitialAdapterFailed"), heard);
        assertFalse(adapter.isReady());
        // For this failed entry action 12 is expected, with 16, in place of the 11 and 18 of the
        // filled loads.
        awaitReports("interstitial_bigo", "10", "12", "16");
    }

    /** With parallel requests on, a source that answers after its timeout has failed once and stays failed. */
    @Test
    public void aResultAfterTheSourceTimeoutIsDropped() throws Exception {
        SPUtil.getInstance(activity).put("isActivateWaterfallSetting", true);
        // With the waterfall settings on and a source timeout of zero, the timeout fires before
        // Bigo's result can arrive.
        SPUtil.getInstance(activity).put("sourceTimeout", 0);
        BigoRewardAdAdapter adapter = new BigoRewardAdAdapter();
        adapter.setRewardedListener(listener(RewardedListener.class));
        adapter.setRewardedAdapterListener(listener(RewardAdapterListener.class));
        adapter.load(activity, "rewarded_bigo", entry("8", "bigo-rewarded-unit"));
        await(() -> heard.contains("onRewardAdapterFailed"));
        // After the failure, the main looper is drained so any late load result is delivered
        // before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the failure is heard: the late result neither reaches the adapter listener nor
        // makes the adapter ready.
        assertEquals(Arrays.asList("onRewardAdapterFailed"), heard);
        assertFalse(adapter.isReady());
    }

    /** isReady follows the latest load: true inside the loaded callback, false while a reload is pending and after it failed. */
    @Test
    public void isReadyFollowsTheLatestLoad() throws Exception {
        BigoBannerAdapter banner = new BigoBannerAdapter();
        // banner::isReady is read inside the loaded callback, so a ready adapter is noted as
        // onBannerAdLoaded true.
        banner.setBannerListener(listener(BannerListener.class, banner::isReady));
        WaterfallListBean bannerEntry = entry("8", "bigo-banner-unit");
        bannerEntry.setAdSize("320*50");
        banner.load(activity, "banner_bigo", bannerEntry);
        await(() -> heard.contains("onBannerAdLoaded true"));
        // The same entry object is reused with its slot cleared, so the second load asks for an
        // empty slot and fails.
        bannerEntry.setAdSlotId("");
        banner.load(activity, "banner_bigo", bannerEntry);
        // Checked as soon as load returns, before the failure arrives: the new load has already
        // dropped the ad that was ready.
        assertFalse(banner.isReady());
        await(() -> heard.contains("onBannerAdLoadFailed"));
        assertFalse(banner.isReady());

        BigoNativeAdapter nativeAd = new BigoNativeAdapter();
        // For native, the check inside the loaded callback also needs a non-null container from
        // getAdContainer.
        nativeAd.setNativeListener(listener(NativeListener.class, () -> nativeAd.isReady() && nativeAd.getAdContainer(activity) != null));
        nativeAd.load(activity, "native_bigo", entry("8", "bigo-native-unit"), null);
        await(() -> heard.contains("onNativeAdLoaded true"));
        nativeAd.load(activity, "native_bigo", entry("8", ""), null);
        assertFalse(nativeAd.isReady());
        await(() -> heard.contains("onNativeAdLoadFail"));
        assertFalse(nativeAd.isReady());

        BigoRewardAdAdapter rewarded = new BigoRewardAdAdapter();
        rewarded.setRewardedAdapterListener(listener(RewardAdapterListener.class));
        rewarded.load(activity, "rewarded_bigo", entry("8", "bigo-rewarded-unit"));
        // This adapter has no game listener, so readiness is polled with await.
        await(rewarded::isReady);
        rewarded.load(activity, "rewarded_bigo", entry("8", ""));
        assertFalse(rewarded.isReady());
        await(() -> heard.contains("onRewardAdapterFailed"));
        assertFalse(rewarded.isReady());

        BigoSplashAdapter splash = new BigoSplashAdapter();
        splash.setApplication(activity, "splash_bigo", entry("8", "bigo-splash-unit"));
        splash.load();
        await(splash::isReady);
        // Splash reloads by setting a new entry and calling load again, and must not be ready
        // straight after.
        splash.setApplication(activity, "splash_bigo", entry("8", ""));
        splash.load();
        assertFalse(splash.isReady());
    }

    /** A listener that notes each call: the method, and the slot id when it gets an ad info. */
    private <T> T listener(Class<T> type) {
        // Records calls without a ready check.
        return listener(type, null);
    }

    /** The same, noting for the loaded call also what ready answers inside it. */
    private <T> T listener(Class<T> type, BooleanSupplier ready) {
        // The proxy implements only the given listener interface and returns null from every
        // recorded call.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // Object methods are answered here and not recorded: equals by identity, hashCode
                // as zero, and toString, the remaining case, as the interface's simple name.
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : type.getSimpleName();
            }
            boolean info = args != null && args[0] instanceof DraberixAdInfo;
            // Any method whose name ends in Loaded gets the ready answer appended, such as
            // onAdLoaded or onBannerAdLoaded.
            boolean loaded = ready != null && method.getName().endsWith("Loaded");
            // For example, an interstitial loaded call whose ad info has slot
            // bigo-interstitial-unit, with no ready check, is noted as onInterstitialAdLoaded
            // bigo-interstitial-unit.
            heard.add(method.getName() + (info ? " " + ((DraberixAdInfo) args[0]).getAdSlotId() : "") + (loaded ? " " + ready.getAsBoolean() : ""));
            return null;
        }));
    }

    /** Waits until the ad server got these tracking actions from the Bigo adapter for the placement. */
    private void awaitReports(String placementId, String... actions) throws Exception {
        // The list is rebuilt on every poll from all report bodies received so far, so await
        // retries until the actions appear.
        await(() -> {
            List<String> got = new ArrayList<>();
            try {
                for (JSONObject report : server.bodies("/data/report")) {
                    // Only reports of this placement from platform 8 count; optString gives an
                    // empty string for a missing key, so such reports are skipped.
                    if (placementId.equals(report.optString("placementId")) && "8".equals(report.optString("platformId"))) {
                        got.add(report.getString("action"));
                    }
                }
            } catch (Exception e) {
                // The supplier cannot throw checked exceptions, so a JSON error is rethrown as an
                // assertion failure.
                throw new AssertionError(e);
            }
            return got.containsAll(Arrays.asList(actions));
        });
    }
}
