/*
 * Robolectric tests of how the ad managers walk a placement's waterfall. Each test stores a
 * placement config in SPUtil under "groupList", builds a manager for that placement on a freshly
 * set-up Activity, and loads it. It then checks readiness, the listener method names collected in
 * heard, which ad unit shows, and the report bodies read from server.bodies("/data/report").
 * Waiting goes through AdTests.await, which sleeps and also advances the main looper, so work
 * posted back from other threads gets to run. The PlacementAd cases repeat each rule for all five
 * formats inside one test method.
 */
package com.draberix.adsdk;

import static com.draberix.adsdk.AdTests.await;
import static com.draberix.adsdk.AdTests.shownDialog;
import static com.draberix.network.admob.AdmobFormatsTest.clickAndClose;
import static com.draberix.adsdk.AdTests.find;
import static com.draberix.network.admob.AdmobFormatsTest.heard;
import static com.draberix.network.admob.AdmobFormatsTest.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draberix.adsdk.banner.DraberixBannerAD;
import com.draberix.adsdk.banner.BannerListener;
import com.draberix.adsdk.interstitial.DraberixInterstitialAD;
import com.draberix.adsdk.interstitial.InterstitialListener;
import com.draberix.adsdk.nativead.DraberixNativeAD;
import com.draberix.adsdk.nativead.NativeListener;
import com.draberix.adsdk.reward.DraberixRewardVideoAD;
import com.draberix.adsdk.reward.RewardedListener;
import com.draberix.adsdk.splash.DraberixSplashAD;
import com.draberix.adsdk.splash.SplashListener;
import com.draberix.adsdk.util.SPUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AdServer;

/**
 * The managers' waterfall rules over AdMob entries "unit@price": an entry fills when its ad unit
 * id is not empty ("@2" does not).
 */
@RunWith(RobolectricTestRunner.class)
public class WaterfallTest {

    private Activity activity;
    private AdServer server;
    /**
     * Counter behind entry ids and "src-<n>" source ids. JUnit makes a new instance per test, so
     * it restarts at 0 in each test and keeps counting across a test's format loop.
     */
    private int ids;

    @Before
    public void setUp() throws Exception {
        // heard is a static list shared with AdmobFormatsTest, so it is emptied to keep earlier
        // tests' events out of the exact-list assertions.
        heard.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The server whose report bodies actions() reads.
        server = AdServer.start();
    }

    /** Stores a placement as init does; info is its waterfallInfo (null: none). */
    private void store(String placementId, String info, String pocket, String... entries) throws JSONException {
        // The puts run left to right, so the waterfall entries take their ids before the pocket
        // entry. For example, store(..., "r-pocket@1", "@2", "@2", "@1") gives src-1 to src-3 to
        // the waterfall and src-4 to the pocket. A null pocket gives an empty pocketWaterfallList.
        JSONObject config = new JSONObject().put("groupId", "g").put("testGroupId", "")
                .put("waterfallList", entries(entries)).put("pocketWaterfallList", entries(pocket == null ? new String[0] : new String[]{pocket}));
        // With null info the config carries no parallel, timeout or refresh settings at all.
        if (info != null) {
            config.put("waterfallInfo", new JSONObject(info));
        }
        JSONArray groups = new JSONArray().put(new JSONObject().put("placementId", placementId).put("groupConfig", config));
        // Writes the whole key holding just this one placement, so every store call drops whatever
        // placement an earlier call wrote.
        SPUtil.getInstance(activity).put("groupList", groups.toString());
    }

    private JSONArray entries(String... entries) throws JSONException {
        JSONArray list = new JSONArray();
        for (String entry : entries) {
            // "@3" splits to ["", "3"], giving an empty unit and price 3. An entry with nothing
            // after "@" would leave no index 1 and throw.
            String[] unitAndPrice = entry.split("@");
            // Every entry is put on platform "1"; storeOn rewrites that afterwards where a test
            // needs other platforms.
            list.put(new JSONObject().put("id", ++ids).put("platformId", "1").put("sourceId", "src-" + ids)
                    .put("adSlotId", unitAndPrice[0]).put("price", Double.parseDouble(unitAndPrice[1])));
        }
        return list;
    }

    /** The full-screen ad on screen: "Test ad" and its unit id. */
    private static String shownAd() {
        // Throws NullPointerException when no dialog shows or no text holds "Test ad". Otherwise
        // it returns the marker and unit on two lines, such as "Test ad\ns-b".
        return ((TextView) find(shownDialog().getWindow().getDecorView(), "Test ad")).getText().toString();
    }

    /** The tracking actions reported for a placement, by source (null: the manager's own). */
    private List<String> actions(String placementId, String sourceId) {
        List<String> actions = new ArrayList<>();
        try {
            // Reads server.bodies on every call, so await(() -> actions(...)) polls for reports as
            // they come in.
            for (JSONObject report : server.bodies("/data/report")) {
                // String.valueOf(null) is "null", and optString falls back to "null" when a report
                // has no sourceId, so a null sourceId selects the manager's own reports.
                if (placementId.equals(report.optString("placementId")) && String.valueOf(sourceId).equals(report.optString("sourceId", "null"))) {
                    actions.add(report.getString("action"));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Sorted because reports are sent in parallel and may arrive in any order; the assertions
        // compare sorted lists such as ["10", "12"].
        Collections.sort(actions);
        return actions;
    }

    @Test
    public void aSequentialWaterfallMovesOnFromAnEntryThatFails() throws Exception {
        // The expected events and shown unit say the walk stops at the first fill: "@3" has no
        // unit, "s-b@2" fills and shows, and "s-c@1" is never shown.
        store("rule_sequential", null, null, "@3", "s-b@2", "s-c@1");
        DraberixSplashAD splash = new DraberixSplashAD(activity, "rule_sequential");
        splash.setListener(record(SplashListener.class));
        splash.load();
        await(splash::isReady);
        splash.show(activity);
        await(() -> heard.contains("onAdShowed"));
        // An exact list, so any extra callback, such as a second onAdLoaded, fails the test.
        assertEquals(List.of("onNoAdError", "onAdLoaded", "onAdShowed"), heard);
        assertEquals("Test ad\ns-b", shownAd());
        clickAndClose();
    }

    @Test
    public void aFailedParallelGroupIsRetriedOnceThenTheNextLoadsAndItsFirstFillShows() throws Exception {
        // Trace: parallelRequestNumbers 2 makes ["@4", "@3"] the first group. Both fail (2
        // events), and isFailedRetry 1 retries that group once (2 more). Then "p-c@2" and "p-d@1"
        // both load, giving the six events asserted below.
        store("rule_parallel", "{\"parallelRequestType\":0,\"parallelRequestNumbers\":2,\"isFailedRetry\":1,\"placementTimeout\":60,\"sourceTimeout\":5}", null,
                "@4", "@3", "p-c@2", "p-d@1");
        DraberixInterstitialAD interstitial = new DraberixInterstitialAD(activity, "rule_parallel");
        interstitial.setAdListener(record(InterstitialListener.class));
        interstitial.load();
        // Waits on the event count rather than isReady, since both entries of the second group
        // must have answered before the list is compared.
        await(() -> heard.size() == 6);
        String fail = "onInterstitialAdLoadFail";
        assertEquals(List.of(fail, fail, fail, fail, "onInterstitialAdLoaded", "onInterstitialAdLoaded"), heard);
        interstitial.show(activity);
        // p-c shows rather than p-d: the group's first fill, which is also its higher price here.
        assertEquals("Test ad\np-c", shownAd());
        clickAndClose();
    }

    @Test
    public void thePocketAdLoadsWhenEveryEntryFailed() throws Exception {
        // All three waterfall units are empty, so every entry fails; "r-pocket@1" is the pocket
        // entry, numbered src-4.
        store("rule_pocket", "{\"parallelRequestType\":1,\"placementTimeout\":60,\"sourceTimeout\":5,\"pocketRequestTime\":2}", "r-pocket@1",
                "@2", "@2", "@1");
        DraberixRewardVideoAD rewarded = new DraberixRewardVideoAD(activity, "rule_pocket");
        rewarded.setAdListener(record(RewardedListener.class));
        rewarded.load();
        // Waits for the manager's own action "9", a report with no sourceId. The ad must not be
        // ready at that point and becomes ready only later, through the pocket.
        await(() -> actions("rule_pocket", null).contains("9"));
        assertFalse(rewarded.isReady());
        await(rewarded::isReady);
        // src-3 is the third waterfall entry, "@1", and must have reported exactly "10" and "12".
        assertEquals(List.of("10", "12"), actions("rule_pocket", "src-3"));
        rewarded.show(activity);
        assertEquals("Test ad\nr-pocket", shownAd());
        clickAndClose();
    }

    @Test
    public void isReadyOnlyOnceAnEntryFilled() throws Exception {
        store("rule_ready", null, null, "@2", "b-b@1");
        DraberixBannerAD banner = new DraberixBannerAD(activity, "rule_ready");
        // Checked before load and right after it: load returns before any fill, so isReady stays
        // false until the await that follows.
        assertFalse(banner.isReady());
        banner.load();
        assertFalse(banner.isReady());
        await(banner::isReady);
        // src-2 is "b-b@1", whose "14" and "15" may arrive after readiness, hence the await. src-1
        // ("@2") must have exactly "10" and "12".
        await(() -> actions("rule_ready", "src-2").containsAll(List.of("14", "15")));
        assertEquals(List.of("10", "12"), actions("rule_ready", "src-1"));
    }

    @Test
    public void aSourceThatAnswersAfterItsTimeoutCountsAsFailed() throws Exception {
        // sourceTimeout 0 with one entry per group: both n-a and n-b have unit ids, yet each
        // answer comes after its timeout and so counts as failed.
        store("rule_timeout", "{\"parallelRequestType\":0,\"parallelRequestNumbers\":1,\"placementTimeout\":60,\"sourceTimeout\":0}", null,
                "n-a@2", "n-b@1");
        DraberixNativeAD nativeAd = new DraberixNativeAD(activity, "rule_timeout");
        nativeAd.setListener(record(NativeListener.class));
        nativeAd.load();
        // src-2 reporting "10" means the walk has reached the last entry. The extra second of
        // looper time lets any late fill arrive before the checks.
        await(() -> actions("rule_timeout", "src-2").contains("10"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(nativeAd.isReady());
        // No listener callback at all, and src-1 reported nothing after "10", so a fill past its
        // timeout counts for nothing.
        assertEquals(List.of(), heard);
        assertEquals(List.of("10"), actions("rule_timeout", "src-1"));
    }

    // The five managers, each run through the same cases.

    private static final List<String> FORMATS = List.of("interstitial", "rewarded", "splash", "banner", "native");

    /** An ad of a placement in one of the five formats, as the game calls it. */
    private final class PlacementAd {
        /**
         * Function fields let the shared cases drive five unrelated manager classes through one
         * shape; each constructor branch binds them to one new manager.
         */
        final Runnable load;
        final BooleanSupplier isReady;
        /** Shows the ad: the banner or native view, or null for a full-screen ad. */
        final Supplier<View> show;

        /**
         * Any format not matched by an earlier branch falls to native, so an unknown format string
         * builds a DraberixNativeAD.
         */
        PlacementAd(String format, String placementId) {
            if (format.equals("interstitial")) {
                DraberixInterstitialAD ad = new DraberixInterstitialAD(activity, placementId);
                load = ad::load;
                isReady = ad::isReady;
                // Full-screen formats return null, so shows() reads the dialog instead of a view.
                show = () -> { ad.show(activity); return null; };
            } else if (format.equals("rewarded")) {
                DraberixRewardVideoAD ad = new DraberixRewardVideoAD(activity, placementId);
                load = ad::load;
                isReady = ad::isReady;
                show = () -> { ad.show(activity); return null; };
            } else if (format.equals("splash")) {
                DraberixSplashAD ad = new DraberixSplashAD(activity, placementId);
                load = ad::load;
                isReady = ad::isReady;
                show = () -> { ad.show(activity); return null; };
            } else if (format.equals("banner")) {
                DraberixBannerAD ad = new DraberixBannerAD(activity, placementId);
                load = ad::load;
                isReady = ad::isReady;
                // getBannerView runs on every show, handing back the banner's view each time.
                show = ad::getBannerView;
            } else {
                DraberixNativeAD ad = new DraberixNativeAD(activity, placementId);
                load = ad::load;
                isReady = ad::isReady;
                show = () -> ad.show(activity);
            }
        }

        /** Once ready, shows the ad and checks that it is this unit's; a full-screen one is closed. */
        void shows(String unit) throws InterruptedException {
            await(isReady);
            View view = show.get();
            // A view means banner or native: the unit id must appear in some TextView under it,
            // and nothing is closed.
            if (view != null) {
                assertTrue(unit, find(view, unit) != null);
                return;
            }
            assertEquals("Test ad\n" + unit, shownAd());
            // Closing leaves no showing dialog, so the next full-screen case's shownAd finds its
            // own dialog.
            clickAndClose();
        }
    }

    /** Stores a placement (see store) whose entries have these platform ids, in order. */
    private void storeOn(String[] platformIds, String placementId, String info, String pocket, String... entries) throws JSONException {
        // Builds the config with store, then rewrites waterfallList platform ids by position. The
        // pocket entry and any entries past platformIds.length keep "1", and more ids than entries
        // throws JSONException.
        store(placementId, info, pocket, entries);
        JSONArray groups = new JSONArray(SPUtil.getInstance(activity).getString("groupList"));
        JSONArray list = groups.getJSONObject(0).getJSONObject("groupConfig").getJSONArray("waterfallList");
        for (int i = 0; i < platformIds.length; i++) {
            list.getJSONObject(i).put("platformId", platformIds[i]);
        }
        // Written back whole, replacing what store wrote.
        SPUtil.getInstance(activity).put("groupList", groups.toString());
    }

    @Test
    public void twoPlacementsLoadingAtOnceEachWalkTheirOwnWaterfall() throws Exception {
        for (String format : FORMATS) {
            // a is stored and already loading when b's store replaces groupList. a must still
            // become ready, and b must show own-b, not a's unit.
            store("rule_own_a_" + format, null, null, "@3", "own-a@1");
            PlacementAd first = new PlacementAd(format, "rule_own_a_" + format);
            first.load.run();
            store("rule_own_b_" + format, null, null, "@3", "own-b@1");
            PlacementAd second = new PlacementAd(format, "rule_own_b_" + format);
            second.load.run();
            await(first.isReady);
            second.shows("own-b");
        }
    }

    @Test
    public void aLoadWithoutWaterfallInfoEndsInThePocketAdAndALaterLoadDoesSoAgain() throws Exception {
        for (String format : FORMATS) {
            // info is null and the only entry, "@2", fails, so each load has to end in the pocket
            // ad.
            store("rule_pocket_again_" + format, null, format + "-pocket@1", "@2");
            PlacementAd ad = new PlacementAd(format, "rule_pocket_again_" + format);
            ad.load.run();
            ad.shows(format + "-pocket");
            // Loading the same manager a second time must reach the pocket again, not stop after
            // the first walk.
            ad.load.run();
            ad.shows(format + "-pocket");
        }
    }

    @Test
    public void theLastGroupTurnsToThePocketAdOnceAllItsEntriesFailed() throws Exception {
        for (String format : FORMATS) {
            // Fixed groups of two, ["@3", "@2"] then ["@1"]; the last group fails too, so
            // fixed-pocket shows.
            store("rule_last_fixed_" + format, "{\"parallelRequestType\":0,\"parallelRequestNumbers\":2,\"placementTimeout\":60,\"sourceTimeout\":5,\"autoRefreshTime\":60}",
                    "fixed-pocket@1", "@3", "@2", "@1");
            PlacementAd fixed = new PlacementAd(format, "rule_last_fixed_" + format);
            fixed.load.run();
            fixed.shows("fixed-pocket");
            // parallelRequestType 1 with "@2" and "same-b@2" at one price: same-b fills, so it
            // shows instead of same-pocket.
            store("rule_last_same_" + format, "{\"parallelRequestType\":1,\"placementTimeout\":60,\"sourceTimeout\":5,\"autoRefreshTime\":60}",
                    "same-pocket@1", "@2", "same-b@2");
            PlacementAd samePrice = new PlacementAd(format, "rule_last_same_" + format);
            samePrice.load.run();
            samePrice.shows("same-b");
        }
    }

    @Test
    public void aRetriedSourceThatFillsIsShown() throws Exception {
        for (String format : FORMATS) {
            for (String type : List.of("0", "1")) {
                // Sources time out on the first pass and answer in time on the retry; the first has no adapter, the last is the next group.
                storeOn(new String[]{"99", "1", "1"}, "rule_retry_" + type + format, "{\"parallelRequestType\":" + type + ",\"parallelRequestNumbers\":2,\"isFailedRetry\":1,\"placementTimeout\":60,\"sourceTimeout\":0,\"autoRefreshTime\":60}",
                        null, "@3", "retry-b@3", "retry-c@2");
                PlacementAd ad = new PlacementAd(format, "rule_retry_" + type + format);
                ad.load.run();
                // Written after load has started, so the first pass runs with sourceTimeout 0 from
                // waterfallInfo and the retry with this 5.
                SPUtil.getInstance(activity).put("sourceTimeout", 5);
                // retry-b, not retry-c, must show: the retried group fills before the walk moves
                // on.
                ad.shows("retry-b");
            }
        }
    }

    @Test
    public void anEntryWithoutAnAdapterCountsAsFailed() throws Exception {
        for (String format : FORMATS) {
            // No such platform, an adapter class that is not linked in, a platform without this format (native).
            storeOn(new String[]{"99", "5", "11", "1"}, "rule_no_adapter_" + format, null, null, "x@4", "y@3", "z@2", "adapter-d@1");
            PlacementAd ad = new PlacementAd(format, "rule_no_adapter_" + format);
            ad.load.run();
            ad.shows("adapter-d");
        }
    }

    @Test
    public void aNewLoadStopsThePlacementTimerOfTheLoadBefore() throws Exception {
        for (String format : FORMATS) {
            // One entry and placementTimeout 1. load runs twice in a row, so the first load's
            // timer would stay pending if the second load did not stop it.
            store("rule_timer_" + format, "{\"parallelRequestType\":0,\"parallelRequestNumbers\":1,\"placementTimeout\":1,\"sourceTimeout\":5,\"autoRefreshTime\":60}", null, "timer-a@1");
            PlacementAd ad = new PlacementAd(format, "rule_timer_" + format);
            ad.load.run();
            ad.load.run();
            await(ad.isReady);
            // Advances the looper 2 s, so a timer left over from the first load would fire before
            // the checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            ad.shows("timer-a");
            // Waits for the manager's "20" after showing; only then is the absence of "9" checked.
            await(() -> actions("rule_timer_" + format, null).contains("20"));
            Thread.sleep(300); // a "9" of the earlier timer was sent before the "20"; reports travel in parallel
            assertFalse(actions("rule_timer_" + format, null).contains("9"));
        }
    }

    @Test
    public void showingANativeAdAgainKeepsTheAppsOwnViews() throws Exception {
        store("rule_native_again", null, null, "native-again@1");
        DraberixNativeAD nativeAd = new DraberixNativeAD(activity, "rule_native_again");
        nativeAd.load();
        await(nativeAd::isReady);
        FrameLayout container = new FrameLayout(activity);
        TextView own = new TextView(activity);
        container.addView(own);
        // addView throws for a view that still has a parent, so this second add passing means show
        // returned a parentless view. A count of 2 with own at index 0 means the first ad view
        // left the container.
        container.addView(nativeAd.show(activity));
        container.addView(nativeAd.show(activity));
        assertEquals(2, container.getChildCount());
        assertEquals(own, container.getChildAt(0));
    }

    @Test
    public void anAutoRefreshedBannerKeepsItsAdUntilANewOneFillsAndStopsWhenDestroyed() throws Exception {
        // autoRefreshTime 1 with one entry per group; storeOn puts the placement on platform "2".
        String info = "{\"parallelRequestType\":0,\"parallelRequestNumbers\":1,\"placementTimeout\":60,\"sourceTimeout\":5,\"autoRefreshTime\":1}";
        String[] meta = {"2"};
        storeOn(meta, "rule_refresh", info, null, "refresh-a@1");
        DraberixBannerAD banner = new DraberixBannerAD(activity, "rule_refresh");
        banner.setListener(record(BannerListener.class));
        banner.load();
        await(banner::isReady);
        storeOn(meta, "rule_refresh", info, null, "@1"); // the refresh that starts now gets no fill
        ViewGroup view = banner.getBannerView();
        // The banner view's child at load time, kept to check later that it gets emptied.
        ViewGroup first = (ViewGroup) view.getChildAt(0);
        // Two seconds of looper time cover the refresh that gets no fill; the view must still hold
        // refresh-a.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(find(view, "refresh-a") != null);
        // The next refresh now fills with refresh-c, which must replace refresh-a inside the same
        // banner view.
        storeOn(meta, "rule_refresh", info, null, "refresh-c@1");
        await(() -> find(view, "refresh-c") != null);
        assertEquals(0, first.getChildCount()); // the Meta ad taken off screen was destroyed
        await(banner::isReady); // the next refresh has filled; showing the banner again starts over
        banner.getBannerView();
        // destroyView is called right after showing the banner again, so any further refresh would
        // have to start after it.
        banner.destroyView();
        shadowOf(Looper.getMainLooper()).idle(); // the load started before destroyView ends
        // Counted after the pending load has ended, so only a load started after destroyView could
        // raise the count over the next 3 s.
        int loaded = Collections.frequency(heard, "onBannerAdLoaded");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(loaded, Collections.frequency(heard, "onBannerAdLoaded"));
    }
}
