/*
 * Runs the SDK's init against a local ad server under Robolectric and checks four things: what
 * reaches the init listener, which tracking actions are reported for the stored uuid, what is
 * saved in SPUtil, and which platform managers are started. Each test registers RecordingManager
 * under platform id "99" in SDKManager.AD_MAPS, so platform entries with that id are recorded in
 * the static initialised list. Listener calls are pushed onto a blocking queue that the test
 * polls. Server-side effects are read from the request bodies the AdServer recorded.
 */
package com.draberix.adsdk.common;

import static com.draberix.adsdk.AdTests.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.draberix.adsdk.util.SPUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AdServer;

@RunWith(RobolectricTestRunner.class)
public class DraberixSDKTest {

    /** The init arguments each platform manager got, in order. */
    public static final List<String> initialised = new ArrayList<>();

    /**
     * The SDK is given this class by name, not as an instance, so it writes into the static list
     * where the test can read it. setUp clears that list because static state outlives each test.
     */
    public static class RecordingManager extends InitializeAdapter {
        @Override
        public void init(Context context, String appId, String appKey, String accountId) {
            // Joins the three arguments with "|". A config with appId a, a null appKey and
            // accountId c is expected here as "a||c", so the null appKey must arrive as an empty
            // string.
            initialised.add(appId + "|" + appKey + "|" + accountId);
        }
    }

    /**
     * Filled by the listener below. poll with a timeout returns null when nothing arrives, so a
     * missing callback fails the assertion instead of blocking the test.
     */
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    private final InitAdListener listener = new InitAdListener() {
        @Override
        public void onSuccess(int code, String msg) {
            heard.add("success " + code);
        }

        @Override
        public void onFailed(String error) {
            heard.add("failed " + error);
        }
    };
    private Context context;
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = AdServer.start();
        initialised.clear();
        // Maps platform id "99" to RecordingManager. Id "98" stays unmapped, which
        // platformConfigsAreReadWithEmptyDefaults relies on.
        SDKManager.AD_MAPS.put("99", RecordingManager.class.getName());
    }

    @Test
    public void initReportsAndStoresThePlacements() throws Exception {
        DraberixSDK.init(context, "example-user-key", "example-app", "", listener);
        assertEquals("success 200", heard.poll(10, TimeUnit.SECONDS));
        String uuid = SPUtil.getInstance(context).getString("uuid");
        // Exactly "1" then "2" must be reported for this uuid, with no other actions and in that
        // order.
        awaitActions(uuid, "1", "2");
        assertEquals("example-app", last("/sdk/init").getJSONObject("configInfo").getString("appId"));
        // groupList is kept as a JSON string, and the example app's first group is banner_admob.
        JSONArray groups = new JSONArray(SPUtil.getInstance(context).getString("groupList"));
        assertEquals("banner_admob", groups.getJSONObject(0).getString("placementId"));

        Thread.sleep(1000); // the GAID lookup runs on its own thread during the 3 s delay
        // Advancing the main looper past the 3 s delay lets the delayed /sdk/report request go
        // out; the request body must contain the uuid and the text "gaid".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> server.received.stream().anyMatch(r -> r[0].equals("/sdk/report") && r[1].contains(uuid) && r[1].contains("gaid")));
    }

    @Test
    public void unknownAppFailsWithTheServersMessage() throws Exception {
        DraberixSDK.init(context, "example-user-key", "no-such-app", "", listener);
        // The listener gets the server's error text, and the reported actions become "1" then "3"
        // instead of "1" then "2".
        assertEquals("failed unknown appId or userKey", heard.poll(10, TimeUnit.SECONDS));
        awaitActions(SPUtil.getInstance(context).getString("uuid"), "1", "3");
        // No group list is saved for a failed init, so the key reads back as an empty string.
        assertEquals("", SPUtil.getInstance(context).getString("groupList"));
    }

    @Test
    public void platformConfigsAreReadWithEmptyDefaults() throws Exception {
        JSONArray platforms = new JSONArray()
                .put(new JSONObject("{\"platformId\":\"99\",\"config\":{\"appId\":\"a\",\"appKey\":null,\"accountId\":\"c\"}}"))
                .put(new JSONObject("{\"platformId\":\"99\"}"))
                .put(new JSONObject("{\"platformId\":\"98\",\"config\":{\"appId\":\"unmapped\"}}"));
        addApp("config-app", platforms);
        DraberixSDK.init(context, "key", "config-app", "", listener);
        assertEquals("success 200", heard.poll(10, TimeUnit.SECONDS));
        // Trace: entry one gives "a||c" because its null appKey arrives empty. Entry two has no
        // config and gives "||". Entry three uses the unmapped id "98", so RecordingManager
        // records nothing for it.
        assertEquals(List.of("a||c", "||"), initialised);
    }

    @Test
    public void anEntryWithoutPlatformIdFailsTheInit() throws Exception {
        addApp("broken-app", new JSONArray().put(new JSONObject("{\"config\":{\"appId\":\"x\"}}")));
        DraberixSDK.init(context, "key", "broken-app", "", listener);
        // A platform entry without platformId fails the whole init, and onFailed receives the
        // exception's string form. As with an unknown app, the actions are "1" then "3" and no
        // groupList is saved.
        assertEquals("failed org.json.JSONException: No value for platformId", heard.poll(10, TimeUnit.SECONDS));
        awaitActions(SPUtil.getInstance(context).getString("uuid"), "1", "3");
        assertEquals("", SPUtil.getInstance(context).getString("groupList"));
    }

    /**
     * Registers an app on the server with userKey "key", the given platforms and a single
     * placement "p" whose groupConfig is empty. Init must then be called with that same key.
     */
    private void addApp(String appId, JSONArray platforms) throws Exception {
        JSONArray groups = new JSONArray().put(new JSONObject().put("placementId", "p").put("groupConfig", new JSONObject()));
        server.apps.put(appId, new JSONObject().put("userKey", "key").put("platformList", platforms).put("groupList", groups));
    }

    /**
     * Returns the body of the latest request to this path. Throws IndexOutOfBoundsException if no
     * such request was recorded.
     */
    private JSONObject last(String path) throws Exception {
        List<JSONObject> bodies = server.bodies(path);
        return bodies.get(bodies.size() - 1);
    }

    private void awaitActions(String uuid, String... actions) throws Exception {
        await(() -> {
            try {
                List<String> seen = new ArrayList<>();
                for (JSONObject report : server.bodies("/data/report")) {
                    if (uuid.equals(report.optString("uuid"))) {
                        seen.add(report.getString("action"));
                    }
                }
                // List equality means the actions must match exactly and in order. A report that
                // fails to parse makes this pass of the check false.
                return seen.equals(List.of(actions));
            } catch (Exception e) {
                return false;
            }
        });
    }
}
