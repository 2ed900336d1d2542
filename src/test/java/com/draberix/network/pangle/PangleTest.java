/*
 * Drives the five Pangle formats in Robolectric, first through the public Draberix classes on the
 * example app's placements and then through the Pangle adapters used alone. It checks callbacks,
 * views, readiness and the tracking reports. Each listener is a proxy from listener that notes
 * calls into heard, as the method name followed by a slot id, an error code or another first
 * argument. Tests wait on heard or on sourceActions, which reads the stub server's reports for
 * platform 7. close checks a full-screen ad's placeholder and taps its Close, and the no-fill test
 * adds a placement to the server's config and inits again before loading.
 */
package com.draberix.network.pangle;

import static com.draberix.adsdk.AdTests.entry;
import static com.draberix.adsdk.AdTests.await;
import static com.draberix.adsdk.AdTests.find;
import static com.draberix.adsdk.AdTests.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draberix.adsdk.AdTests;
import com.draberix.adsdk.banner.BannerListener;
import com.draberix.adsdk.banner.DraberixBannerAD;
import com.draberix.adsdk.bean.DraberixAdError;
import com.draberix.adsdk.bean.DraberixAdInfo;
import com.draberix.adsdk.interstitial.DraberixInterstitialAD;
import com.draberix.adsdk.interstitial.InterstitialListener;
import com.draberix.adsdk.nativead.DraberixNativeAD;
import com.draberix.adsdk.nativead.NativeListener;
import com.draberix.adsdk.reward.DraberixRewardVideoAD;
import com.draberix.adsdk.reward.RewardedListener;
import com.draberix.adsdk.splash.DraberixSplashAD;
import com.draberix.adsdk.splash.SplashListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AdServer;

/** The five formats through Pangle, as the example app loads and shows them. */
@RunWith(RobolectricTestRunner.class)
public class PangleTest {

    /** What the game's listener heard: the method, then the slot id or the error code. */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private Activity activity;
    /**
     * Stub ad server from init, read by sourceActions and edited by the no-fill test.
     */
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = AdTests.initExampleApp(activity);
    }

    @Test
    public void bannerLoadsShowsAndIsClicked() throws Exception {
        DraberixBannerAD banner = new DraberixBannerAD(activity, "banner_pangle");
        banner.setListener(listener(BannerListener.class));
        banner.load();
        await(() -> heard.contains("onBannerAdLoaded"));
        activity.setContentView(banner.getBannerView());
        // Two calls means the show callback has followed the load once the view was attached.
        await(() -> heard.size() == 2);
        assertFalse("a shown banner is not ready again", banner.isReady());
        // The click reaches the listener synchronously, so the clicked call is already in heard
        // for the exact check.
        find(banner.getBannerView(), "Test ad\npangle-banner-unit").performClick();
        assertEquals(List.of("onBannerAdLoaded", "onBannerAdShow pangle-banner-unit", "onBannerAdClicked pangle-banner-unit"), heard);
        // Only action 11 with group g-banner-pangle is required among the reports.
        await(() -> sourceActions("banner_pangle").contains("11 g-banner-pangle"));
    }

    @Test
    public void interstitialShowsFullScreenOnceAndCloses() throws Exception {
        DraberixInterstitialAD interstitial = new DraberixInterstitialAD(activity, "interstitial_pangle");
        interstitial.setAdListener(listener(InterstitialListener.class));
        interstitial.load();
        await(() -> heard.contains("onInterstitialAdLoaded pangle-interstitial-unit"));
        assertTrue(interstitial.isReady());
        interstitial.show(activity);
        // The second call is the show callback; readiness must already be gone by then.
        await(() -> heard.size() == 2);
        assertFalse("a shown interstitial is not ready again", interstitial.isReady());
        // close first asserts that the dialog shows this unit's placeholder.
        close(shownDialog(), "pangle-interstitial-unit");
        await(() -> heard.size() == 3);
        assertEquals("onInterstitialAdClose pangle-interstitial-unit", heard.get(2));
    }

    @Test
    public void nativeFillsThePangleLayout() throws Exception {
        DraberixNativeAD nativeAd = new DraberixNativeAD(activity, "native_pangle");
        nativeAd.setListener(listener(NativeListener.class));
        nativeAd.load();
        await(() -> heard.contains("onNativeAdLoaded"));
        // show returns the filled Pangle layout; attaching it leads to the show callback awaited
        // next.
        View ad = nativeAd.show(activity);
        activity.setContentView(ad);
        await(() -> heard.contains("onNativeAdShow pangle-native-unit"));
        assertEquals("Test ad", ((TextView) ad.findViewById(R.id.ad_title)).getText().toString());
        assertEquals("pangle-native-unit", ((TextView) ad.findViewById(R.id.ad_desc)).getText().toString());
        // The video frame must hold exactly one child view.
        assertEquals(1, ((FrameLayout) ad.findViewById(R.id.ad_video)).getChildCount());
        ad.findViewById(R.id.creative_btn).performClick();
        // After the creative button's click, tapping the dislike view gives the closed call, noted
        // by name alone as it has no first argument or a null one.
        ad.findViewById(R.id.ad_dislike).performClick();
        assertEquals(List.of("onNativeAdLoaded", "onNativeAdShow pangle-native-unit", "onNativeAdClicked pangle-native-unit", "onNativeAdClosed"), heard);
    }

    @Test
    public void rewardedEarnsTheRewardWhenClosed() throws Exception {
        DraberixRewardVideoAD rewarded = new DraberixRewardVideoAD(activity, "rewarded_pangle");
        rewarded.setAdListener(listener(RewardedListener.class));
        rewarded.load();
        await(() -> heard.contains("onRewardedAdLoaded"));
        rewarded.show(activity);
        await(() -> shownDialog() != null);
        // After the close, three calls are expected, with the reward before the close callback.
        await(() -> !rewarded.isReady());
        close(shownDialog(), "pangle-rewarded-unit");
        await(() -> heard.size() == 3);
        assertEquals(List.of("onRewardedAdLoaded", "onReward pangle-rewarded-unit", "onRewardedVideoAdClosed pangle-rewarded-unit"), heard);
        await(() -> sourceActions("rewarded_pangle").contains("11 g-rewarded-pangle"));
    }

    @Test
    public void splashLoadsReportsItsSourceAndIsSpentOnceShown() throws Exception {
        DraberixSplashAD splash = new DraberixSplashAD(activity, "splash_pangle");
        splash.setListener(listener(SplashListener.class));
        splash.load();
        // The splash loaded call's first argument is a boolean, noted as false; the public class's
        // listener has no ready check.
        await(() -> heard.contains("onAdLoaded false"));
        // equals rather than containsAll: exactly these three actions, in this order, all from
        // group g-splash-pangle.
        await(() -> sourceActions("splash_pangle").equals(List.of("10 g-splash-pangle", "11 g-splash-pangle", "18 g-splash-pangle")));
        splash.show(activity);
        await(() -> heard.contains("onAdShowed pangle-splash-unit"));
        // A shown splash is spent and no longer ready.
        assertFalse(splash.isReady());
    }

    /** Adapters used alone: isReady answers for the latest load only, and true inside its loaded callback. */
    @Test
    public void adaptersAreReadyForTheirLatestLoadOnly() throws Exception {
        PangleNativeAdapter nativeAd = new PangleNativeAdapter();
        nativeAd.setNativeListener(listener(NativeListener.class, nativeAd::isReady));
        // Entry for platform 7 with the native slot; the last argument is null.
        nativeAd.load(activity, "native_pangle", entry("7", "pangle-native-unit"), null);
        await(() -> heard.contains("onNativeAdLoaded true"));
        nativeAd.load(activity, "native_pangle", entry("7", ""), null);
        assertFalse(nativeAd.isReady());
        // The failure's error code is not fixed here; only the name of the last call is checked.
        await(() -> heard.get(heard.size() - 1).startsWith("onNativeAdLoadFail"));
        assertFalse(nativeAd.isReady());

        PangleBannerAdapter banner = new PangleBannerAdapter();
        banner.load(activity, "banner_pangle", entry("7", "pangle-banner-unit"));
        // Banner and interstitial run without listeners, so readiness is polled.
        await(banner::isReady);
        banner.load(activity, "banner_pangle", entry("7", ""));
        assertFalse(banner.isReady());
        PangleInterstitialAdapter interstitial = new PangleInterstitialAdapter();
        interstitial.load(activity, "interstitial_pangle", entry("7", "pangle-interstitial-unit"));
        await(interstitial::isReady);
        interstitial.load(activity, "interstitial_pangle", entry("7", ""));
        assertFalse(interstitial.isReady());
        PangleRewardedAdapter rewarded = new PangleRewardedAdapter();
        rewarded.setRewardedListener(listener(RewardedListener.class, rewarded::isReady));
        rewarded.load(activity, "rewarded_pangle", entry("7", "pangle-rewarded-unit"));
        await(() -> heard.contains("onRewardedAdLoaded true"));
        rewarded.load(activity, "rewarded_pangle", entry("7", ""));
        assertFalse(rewarded.isReady());
        PangleSplashAdapter splash = new PangleSplashAdapter();
        // Here the listener is set before setApplication and load.
        splash.setSplashListener(listener(SplashListener.class, splash::isReady));
        splash.setApplication(activity, "splash_pangle", entry("7", "pangle-splash-unit"));
        splash.load();
        // The loaded call is noted with its boolean argument, false, then the isReady answer read
        // inside it, true.
        await(() -> heard.contains("onAdLoaded false true"));
    }

    @Test
    public void noFillGoesOnToTheNextPangleEntry() throws Exception {
        // The first entry has an empty slot id, so it gets no fill.
        JSONObject entry = new JSONObject("{\"id\":90,\"priority\":1,\"isPocketAd\":0,\"platformId\":\"7\",\"sourceId\":\"src-empty\",\"adSlotId\":\"\",\"price\":1.0}");
        // Copied through toString so the edits leave the first entry unchanged; it differs only in
        // id, priority, source and slot.
        JSONObject next = new JSONObject(entry.toString()).put("id", 91).put("priority", 2).put("sourceId", "src-next").put("adSlotId", "pangle-next-unit");
        JSONObject group = new JSONObject().put("groupId", "g").put("testGroupId", "").put("pocketWaterfallList", new JSONArray())
                .put("waterfallList", new JSONArray().put(entry).put(next));
        server.apps.getJSONObject("example-app").getJSONArray("groupList").put(new JSONObject().put("placementId", "interstitial_pangle_nofill").put("groupConfig", group));
        // Init runs again so the SDK takes the added placement.
        AdTests.initExampleApp(activity);
        DraberixInterstitialAD interstitial = new DraberixInterstitialAD(activity, "interstitial_pangle_nofill");
        interstitial.setAdListener(listener(InterstitialListener.class));
        interstitial.load();
        await(() -> heard.contains("onInterstitialAdLoaded pangle-next-unit"));
        // The game's listener first hears the empty entry's failure with error code 20001, then
        // the next entry's load.
        assertEquals("onInterstitialAdLoadFail 20001", heard.get(0));
    }

    private <T> T listener(Class<T> type) {
        // Records calls without a ready check.
        return listener(type, null);
    }

    /** The same, noting after a loaded call also what isReady answers inside it. */
    private <T> T listener(Class<T> type, BooleanSupplier isReady) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Only the first argument is noted: an ad info as its slot id, an error as its code,
            // anything else by its string form, such as the splash flag false.
            Object arg = args == null ? null : args[0];
            heard.add(method.getName() + (arg instanceof DraberixAdInfo ? " " + ((DraberixAdInfo) arg).getAdSlotId()
                    : arg instanceof DraberixAdError ? " " + ((DraberixAdError) arg).getErrorCode() : arg != null ? " " + arg : "")
                    + (isReady != null && method.getName().endsWith("Loaded") ? " " + isReady.getAsBoolean() : ""));
            return null;
        }));
    }

    /** Checks the full-screen placeholder of this unit shows, then taps its Close. */
    private static void close(Dialog dialog, String unitId) throws Exception {
        View page = dialog.getWindow().getDecorView();
        // The dialog must show the placeholder of this unit, Test ad and the unit id on two lines.
        assertTrue(find(page, "Test ad\n" + unitId) != null);
        // Clicking the Close text closes the full-screen ad.
        find(page, "Close").performClick();
    }

    /** The tracking actions the Pangle adapter reported for the placement, each with its group id. */
    private List<String> sourceActions(String placementId) {
        List<String> actions = new ArrayList<>();
        try {
            for (JSONObject report : server.bodies("/data/report")) {
                // Reports are filtered by placement and platform 7 only, so reports from every
                // init in the test count.
                if (placementId.equals(report.optString("placementId")) && "7".equals(report.optString("platformId"))) {
                    actions.add(report.getString("action") + " " + report.optString("groupId"));
                }
            }
        } catch (JSONException e) {
            // JSON errors become assertion failures so the helper can run inside await's lambda.
            throw new AssertionError(e);
        }
        return actions;
    }
}
