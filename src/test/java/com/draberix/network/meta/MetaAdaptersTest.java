/*
 * Runs the four Meta formats in Robolectric through the public Draberix ad classes, the
 * auto-reloading ones, and the Meta adapters used alone. It checks callbacks, views, readiness and
 * the server's reports. listener builds a proxy that notes each call, with its slot id or error
 * code and message, into heard, and tests compare heard with an exact list or wait for entries in
 * it. tap and close click views by their text, close also draining the main looper, and reported
 * filters the server's /data/report bodies by this init's uuid, platform 2 and placement. setUp
 * inits the example app before each test; the no-fill test adds placements to the server's config
 * and inits again.
 */
package com.draberix.network.meta;

import static com.draberix.adsdk.AdTests.entry;
import static com.draberix.adsdk.AdTests.await;
import static com.draberix.adsdk.AdTests.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draberix.adsdk.AdTests;
import com.draberix.adsdk.banner.BannerAdapterListener;
import com.draberix.adsdk.banner.BannerListener;
import com.draberix.adsdk.banner.DraberixBannerAD;
import com.draberix.adsdk.bean.DraberixAdError;
import com.draberix.adsdk.bean.DraberixAdInfo;
import com.draberix.adsdk.interstitial.DraberixInterstitialAD;
import com.draberix.adsdk.interstitial.DraberixInterstitialAutoAd;
import com.draberix.adsdk.interstitial.InterstitialListener;
import com.draberix.adsdk.nativead.DraberixNativeAD;
import com.draberix.adsdk.nativead.NativeListener;
import com.draberix.adsdk.reward.DraberixRewardAutoAd;
import com.draberix.adsdk.reward.DraberixRewardVideoAD;
import com.draberix.adsdk.reward.RewardedListener;
import com.draberix.adsdk.util.SPUtil;
import com.facebook.ads.AdOptionsView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.AdServer;

/** The four formats through Meta (placements <format>_meta of stubs/adserver.json). */
@RunWith(RobolectricTestRunner.class)
public class MetaAdaptersTest {

    /** What the game's listener heard: each call's name, with the slot or the error it carries. */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private Activity activity;
    /**
     * Stub ad server from init: reported reads its report bodies, and the no-fill test edits its
     * apps JSON.
     */
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        // The activity is resumed, so ad views can be attached and full-screen dialogs shown.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = AdTests.initExampleApp(activity);
    }

    @Test
    public void bannerShowsTheMetaAdAndReportsItsSource() throws Exception {
        DraberixBannerAD banner = new DraberixBannerAD(activity, "banner_meta");
        banner.setListener(listener(BannerListener.class));
        banner.load();
        await(() -> heard.contains("onBannerAdLoaded"));
        activity.setContentView(banner.getBannerView());
        // tap clicks the placeholder's text and asserts the click was handled; the exact list
        // shows that no show callback is heard for this banner.
        tap(banner.getBannerView(), "Test ad\nmeta-banner-unit");
        assertEquals(List.of("onBannerAdLoaded", "onBannerAdClicked meta-banner-unit"), heard);
        // Each report is noted as action and group id, so this also requires every action to come
        // from group g-banner-meta.
        await(() -> reported("banner_meta").containsAll(List.of("10 g-banner-meta", "11 g-banner-meta", "18 g-banner-meta", "21 g-banner-meta", "22 g-banner-meta")));
    }

    @Test
    public void interstitialShowsAndCloses() throws Exception {
        DraberixInterstitialAD interstitial = new DraberixInterstitialAD(activity, "interstitial_meta");
        interstitial.setAdListener(listener(InterstitialListener.class));
        interstitial.load();
        // Here ready is awaited instead of the loaded callback, yet the loaded call must still
        // come first in heard.
        await(interstitial::isReady);
        interstitial.show(activity);
        await(() -> heard.contains("onInterstitialAdShow meta-interstitial-unit"));
        // close taps Close on the dialog and idles the main looper, so the dialog is already gone
        // on the next line.
        close();
        assertNull(shownDialog());
        assertEquals(List.of("onInterstitialAdLoaded meta-interstitial-unit", "onInterstitialAdShow meta-interstitial-unit",
                "onInterstitialAdClose meta-interstitial-unit"), heard);
        await(() -> reported("interstitial_meta").contains("11 g-interstitial-meta"));
    }

    @Test
    public void nativeAdFillsTheMetaLayout() throws Exception {
        DraberixNativeAD nativeAd = new DraberixNativeAD(activity, "native_meta");
        nativeAd.setListener(listener(NativeListener.class));
        nativeAd.load();
        await(nativeAd::isReady);
        View view = nativeAd.show(activity);
        activity.setContentView(view);
        // The Meta layout shows the slot id as the body text of the placeholder ad.
        assertEquals("meta-native-unit", ((TextView) view.findViewById(R.id.native_ad_body)).getText().toString());
        // The first child of the AdChoices container must be Meta's AdOptionsView.
        assertTrue(((ViewGroup) view.findViewById(R.id.ad_choices_container)).getChildAt(0) instanceof AdOptionsView);
        tap(view, "Test ad\nmeta-native-unit");
        // Two taps, on the media placeholder and on the Open text, yet the exact list below
        // expects one clicked call.
        tap(view, "Open");
        assertEquals(List.of("onNativeAdLoaded", "onNativeAdClicked meta-native-unit"), heard);
        await(() -> reported("native_meta").contains("11 g-native-meta"));
    }

    @Test
    public void rewardedPaysTheRewardAndCloses() throws Exception {
        DraberixRewardVideoAD rewarded = new DraberixRewardVideoAD(activity, "rewarded_meta");
        rewarded.setAdListener(listener(RewardedListener.class));
        rewarded.load();
        await(rewarded::isReady);
        rewarded.show(activity);
        // Readiness drops as soon as show is called, before any callback.
        assertFalse(rewarded.isReady());
        await(() -> heard.contains("onReward meta-rewarded-unit"));
        close();
        assertEquals(List.of("onRewardedAdLoaded", "onReward meta-rewarded-unit", "onRewardedVideoAdClosed meta-rewarded-unit"), heard);
        await(() -> reported("rewarded_meta").contains("11 g-rewarded-meta"));
    }

    @Test
    public void noFillIsHandedOnAndTheWaterfallMovesToTheNextMetaSource() throws Exception {
        // Adds a placement per format to example-app whose first Meta entry has an empty slot id
        // and whose second has meta-unit.
        JSONArray groups = server.apps.getJSONObject("example-app").getJSONArray("groupList");
        for (String format : new String[]{"banner", "interstitial", "native", "rewarded"}) {
            // org.json reads this lenient text with unquoted keys and single-quoted strings.
            groups.put(new JSONObject("{placementId: nofill_" + format + ", groupConfig: {groupId: g, testGroupId: '', waterfallList: ["
                    + "{id: 1, priority: 1, platformId: '2', sourceId: s1, adSlotId: ''},"
                    + "{id: 2, priority: 2, platformId: '2', sourceId: s2, adSlotId: meta-unit}]}}"));
        }
        // Init runs again so the SDK takes the added placements; its returned server is not
        // needed.
        AdTests.initExampleApp(activity);
        DraberixBannerAD banner = new DraberixBannerAD(activity, "nofill_banner");
        banner.setListener(listener(BannerListener.class));
        banner.load();
        DraberixInterstitialAD interstitial = new DraberixInterstitialAD(activity, "nofill_interstitial");
        interstitial.setAdListener(listener(InterstitialListener.class));
        interstitial.load();
        DraberixNativeAD nativeAd = new DraberixNativeAD(activity, "nofill_native");
        nativeAd.setListener(listener(NativeListener.class));
        nativeAd.load();
        DraberixRewardVideoAD rewarded = new DraberixRewardVideoAD(activity, "nofill_rewarded");
        rewarded.setAdListener(listener(RewardedListener.class));
        rewarded.load();
        // Seven calls: three load failures from the empty first entries and four loads from the
        // second, since rewarded hears no failure.
        await(() -> heard.size() == 7);
        // The exact list puts all three failures, each with error 1001 No fill, before the loads;
        // only the interstitial's loaded call carries a slot id.
        assertEquals(List.of("onBannerAdLoadFailed 1001 No fill", "onInterstitialAdLoadFail 1001 No fill", "onNativeAdLoadFail 1001 No fill",
                "onBannerAdLoaded", "onInterstitialAdLoaded meta-unit", "onNativeAdLoaded", "onRewardedAdLoaded"), heard);
        assertTrue(interstitial.isReady() && nativeAd.isReady() && rewarded.isReady());
    }

    @Test
    public void autoAdsLoadAgainInterstitialOnceShownRewardedOnceClosed() throws Exception {
        // The auto ad is built with its listener and no load call, then ready is awaited.
        DraberixInterstitialAutoAd interstitial = new DraberixInterstitialAutoAd(activity, "interstitial_meta", listener(InterstitialListener.class));
        await(interstitial::isReady);
        interstitial.show(activity);
        // The third call heard must be a new loaded call, made after the show and before the close
        // below.
        await(() -> heard.size() == 3);
        assertEquals("onInterstitialAdLoaded meta-interstitial-unit", heard.get(2));
        close();
        // Cleared so the rewarded list below starts empty.
        heard.clear();
        DraberixRewardAutoAd rewarded = new DraberixRewardAutoAd(activity, "rewarded_meta", listener(RewardedListener.class));
        await(rewarded::isReady);
        rewarded.show(activity);
        await(() -> heard.contains("onReward meta-rewarded-unit"));
        // After the reward, while the ad still shows, the rewarded auto ad is not ready; it
        // becomes ready again only after the close.
        assertFalse(rewarded.isReady());
        close();
        await(rewarded::isReady);
        // The list ends with a second loaded call, from the reload that followed the close.
        assertEquals(List.of("onRewardedAdLoaded", "onReward meta-rewarded-unit", "onRewardedVideoAdClosed meta-rewarded-unit", "onRewardedAdLoaded"), heard);
    }

    /** Adapters used alone: isReady answers for the latest load (true inside its loaded callback), false once the ad is spent or destroyed. */
    @Test
    public void adaptersAreReadyForTheirLatestUnspentLoadOnly() throws Exception {
        MetaBannerAdapter banner = new MetaBannerAdapter();
        banner.setBannerListener(listener(BannerListener.class, banner::isReady));
        // Platform 2 is Meta's id in these entries.
        banner.load(activity, "banner_meta", entry("2", "meta-banner-unit"));
        await(() -> heard.contains("onBannerAdLoaded true"));
        banner.load(activity, "banner_meta", entry("2", ""));
        assertFalse(banner.isReady());
        // An empty slot fails with error code 1001 and message No fill.
        await(() -> heard.contains("onBannerAdLoadFailed 1001 No fill"));
        assertFalse(banner.isReady());

        MetaInterstitialAdapter interstitial = new MetaInterstitialAdapter();
        interstitial.setInterstitialListener(listener(InterstitialListener.class, interstitial::isReady));
        interstitial.load(activity, "interstitial_meta", entry("2", "meta-interstitial-unit"));
        await(() -> heard.contains("onInterstitialAdLoaded meta-interstitial-unit true"));
        interstitial.load(activity, "interstitial_meta", entry("2", ""));
        assertFalse(interstitial.isReady());
        await(() -> heard.contains("onInterstitialAdLoadFail 1001 No fill"));
        assertFalse(interstitial.isReady());
        // A third load gives a ready ad to show and spend.
        interstitial.load(activity, "interstitial_meta", entry("2", "meta-interstitial-unit"));
        await(interstitial::isReady);
        interstitial.show(activity);
        close();
        // Once shown and closed, the interstitial is not ready until it loads again.
        assertFalse(interstitial.isReady());

        MetaRewardedAdapter rewarded = new MetaRewardedAdapter();
        rewarded.load(activity, "rewarded_meta", entry("2", "meta-rewarded-unit"));
        await(rewarded::isReady);
        // destroyView clears readiness at once.
        rewarded.destroyView();
        assertFalse(rewarded.isReady());
    }

    /** Two loads in a row with the source timeout on: the first load's timeout is gone, so no failure follows the two successes. */
    @Test
    public void aReloadedBannerHearsNoTimeoutOfTheLoadBefore() throws Exception {
        SPUtil.getInstance(activity).put("isActivateWaterfallSetting", true);
        // With the waterfall settings on, idling the looper for two seconds below runs any timeout
        // due within that time for either load.
        SPUtil.getInstance(activity).put("sourceTimeout", 1);
        MetaBannerAdapter banner = new MetaBannerAdapter();
        banner.setBannerAdapterListener(listener(BannerAdapterListener.class));
        banner.load(activity, "banner_meta", entry("2", "meta-banner-unit"));
        // The second load starts before the first has answered.
        banner.load(activity, "banner_meta", entry("2", "meta-banner-unit"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two successes and no failure: no timeout from either load reaches the adapter listener.
        assertEquals(List.of("onBannerAdapterSuccess", "onBannerAdapterSuccess"), heard);
    }

    private <T> T listener(Class<T> type) {
        // Records calls without a ready check.
        return listener(type, null);
    }

    /** The same, noting after a loaded call also what isReady answers inside it. */
    private <T> T listener(Class<T> type, BooleanSupplier isReady) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            StringBuilder call = new StringBuilder(method.getName());
            // Every argument is scanned, and args is null for calls without parameters; for
            // example, a No fill error becomes onBannerAdLoadFailed 1001 No fill.
            for (Object arg : args == null ? new Object[0] : args) {
                if (arg instanceof DraberixAdInfo) {
                    call.append(' ').append(((DraberixAdInfo) arg).getAdSlotId());
                } else if (arg instanceof DraberixAdError) {
                    call.append(' ').append(((DraberixAdError) arg).getErrorCode()).append(' ').append(((DraberixAdError) arg).getErrorMessage());
                }
            }
            // isReady is read while the loaded callback runs, and its answer goes last.
            if (isReady != null && method.getName().endsWith("Loaded")) {
                call.append(' ').append(isReady.getAsBoolean());
            }
            heard.add(call.toString());
            return null;
        }));
    }

    /** Taps Close on the full-screen ad and lets the dismissal run. */
    private static void close() {
        // A dialog must be showing, since its decor view is searched for the Close text.
        tap(shownDialog().getWindow().getDecorView(), "Close");
        // Idling runs the dismissal and the callbacks it posts before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view under root whose text this is. */
    private static void tap(View root, String text) {
        // Matching is by exact text, every match under root is tapped depth first, and each click
        // must be handled.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            assertTrue(root.performClick());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tap(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** The tracking actions this init's reports of a placement carry for Meta (platform 2), each with its group id. */
    private List<String> reported(String placementId) {
        List<String> actions = new ArrayList<>();
        // Only reports carrying the uuid now stored in preferences count.
        String uuid = SPUtil.getInstance(activity).getString("uuid");
        try {
            for (JSONObject report : server.bodies("/data/report")) {
                if (uuid.equals(report.optString("uuid")) && "2".equals(report.optString("platformId")) && placementId.equals(report.optString("placementId"))) {
                    // Each entry reads as action then group id, for example 11 g-rewarded-meta.
                    actions.add(report.getString("action") + " " + report.optString("groupId"));
                }
            }
        } catch (Exception e) {
            // JSON errors become assertion failures so the helper can run inside await's lambda.
            throw new AssertionError(e);
        }
        return actions;
    }
}
