/*
 * Checks that SDK init posts the game id and package to /sdk/init against the test GameServer and
 * stores the device id it gets both in LocalStorage and on the GameSDK singleton. It also checks
 * that init takes the notice URL and the login-cache flag from the answer and reports an init_resp
 * event. A second init must send the stored device id back.
 */
package zty.sdk.game;

import static com.draberix.adsdk.AdTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.GameServer;
import zty.sdk.GameTests;
import zty.sdk.utils.LocalStorage;

@RunWith(RobolectricTestRunner.class)
public class GameSDKTest {

    @Test
    public void initSendsTheDeviceAndKeepsWhatTheServerAnswers() throws Exception {
        GameServer server = GameTests.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        String deviceId = GameTests.initSDK(activity);
        JSONObject sent = last(server.bodies("/sdk/init"));
        assertEquals("1001", sent.getString("gameid"));
        assertEquals("com.example.game", sent.getString("packageId"));
        assertEquals(deviceId, LocalStorage.getInstance(activity).getString("device_id"));
        GameSDK sdk = GameSDK.getOkInstance();
        assertEquals(deviceId, sdk.deviceId);
        // The notice URL is built on the test server's base URL, so it is compared against
        // server.url() rather than a literal.
        assertEquals(server.url() + "/notice.html", sdk.noturl);
        assertTrue(GameSDK.useLoginCache);
        // the init answer's reportUrl gets the init event
        await(() -> List.copyOf(server.received).stream().anyMatch(r -> r[0].equals("/sdk/event") && r[1].contains("\"init_resp\"") && r[1].contains(deviceId)));

        // the next init sends the device id kept from the first
        assertEquals(deviceId, GameTests.initSDK(activity));
        assertEquals(deviceId, last(server.bodies("/sdk/init")).getString("deviceId"));
    }

    /**
     * Takes the most recent body, since each init in the test appends another; an empty list
     * throws IndexOutOfBoundsException.
     */
    private static JSONObject last(List<JSONObject> bodies) {
        return bodies.get(bodies.size() - 1);
    }
}
