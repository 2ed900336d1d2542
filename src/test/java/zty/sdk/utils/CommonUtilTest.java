/*
 * Checks the AppsFlyer events that the SDK logs through CommonUtil.reportEvent and
 * AgGameSdk.reportAfEvent, read back from AppsFlyerLib's event list. SDK events carry common
 * values such as device, game, os, SDK version, ret, AppsFlyer id and IMEI. Optional values are
 * added only when given. A game's own event is logged with exactly the map it passed.
 */
package zty.sdk.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zty.sdk.GameTests;
import zty.sdk.game.AgGameSdk;
import zty.sdk.game.GameSDK;
import zty.sdk.model.AppEvent;
import zty.sdk.model.UserInfos;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    /**
     * Its events list keeps every event logged in the process, which is why last() searches from
     * the newest.
     */
    private final AppsFlyerLib af = AppsFlyerLib.getInstance();

    @Test
    public void theSdksEventsCarryTheCommonValuesAndTheGamesGoAsGiven() throws Exception {
        GameTests.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String deviceId = GameTests.initSDK(activity);
        Map<String, Object> initResp = last("init_resp").values;
        assertEquals(deviceId, initResp.get("device_id"));
        assertEquals("1001", initResp.get("game_id"));
        assertEquals("android", initResp.get("os"));
        assertEquals("1.2.1", initResp.get("sdk_version"));
        assertEquals(1, initResp.get("ret"));
        // afid and imei are compared with what the SDK's own helpers return for this activity, not
        // with fixed values.
        assertEquals(af.getAppsFlyerUID(activity), initResp.get("afid"));
        assertEquals(DeviceInfoUtil.getPhoneIMEI(activity), initResp.get("imei"));

        Map<String, Object> own = Collections.<String, Object>singletonMap("af_level", 10);
        AgGameSdk.reportAfEvent(activity, "af_level_achieved", own);
        // Map equality shows that the game's event gains no common values.
        assertEquals(own, last("af_level_achieved").values);
    }

    @Test
    public void optionalValuesAreSentOnlyWhenGiven() {
        Context context = RuntimeEnvironment.getApplication();
        // With a null SDK, an empty ownPayNo and null ggPayNo and flag, the event holds only the
        // six keys listed: no device_id, user_id, ownPayNo, ggPayNo or flag.
        CommonUtil.reportEvent(context, 0, AppEvent.EventType.FZ_RESP, null, "", null, null);
        Map<String, Object> values = last("fz_resp").values;
        assertEquals(new HashSet<>(Arrays.asList("imei", "game_id", "os", "sdk_version", "ret", "afid")), values.keySet());
        assertEquals(0, values.get("ret"));

        // The expected device_id is written to LocalStorage first, and the event must carry it.
        LocalStorage.getInstance(context).putString("device_id", "device-9");
        GameSDK sdk = GameSDK.getOkInstance();
        sdk.userInfo = new UserInfos(7, "uj123");
        CommonUtil.reportEvent(context, 1, AppEvent.EventType.FZ_RESP, sdk, "pay-1", "gp-1", "flag-1");
        values = last("fz_resp").values;
        assertEquals("device-9", values.get("device_id"));
        // The int user id 7 from userInfo must be sent as the string "7".
        assertEquals("7", values.get("user_id"));
        assertEquals("pay-1", values.get("ownPayNo"));
        assertEquals("gp-1", values.get("ggPayNo"));
        assertEquals("flag-1", values.get("flag"));
    }

    private AppsFlyerLib.LoggedEvent last(String name) {
        List<AppsFlyerLib.LoggedEvent> events = af.events;
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).name.equals(name)) {
                return events.get(i);
            }
        }
        // Fails the test instead of returning null when no event of that name was logged.
        throw new AssertionError("no event " + name);
    }
}
