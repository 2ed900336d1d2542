/*
 * Tests two AgGameSdk calls made from a bare Robolectric activity after init. submitRole posts to
 * /sdk/role only once an account with a user id is set, and sends the role's fields under fixed
 * JSON names. aGReview starts a view intent on the Play Store page for the app's package.
 */
package zty.sdk.game;

import static com.draberix.adsdk.AdTests.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import c.a.a.b.c_2;
import stubs.GameServer;
import zty.sdk.GameTests;
import zty.sdk.model.NativeAccountInfor;

@RunWith(RobolectricTestRunner.class)
public class RoleAndReviewTest {

    @Test
    public void submitRoleSendsTheRoleUnderItsJsonNamesOnceLoggedIn() throws Exception {
        GameServer server = GameTests.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameTests.initSDK(activity);
        c_2 role = new c_2("s1", "Server 1", "role-1", "Hero", 10, 2);
        // No account is set yet, so this call must send nothing; the size check below relies on
        // that.
        AgGameSdk.submitRole(activity, role);
        // what a login leaves behind
        GameSDK.getOkInstance().account = new NativeAccountInfor();
        GameSDK.getOkInstance().account.setUserid("7");
        AgGameSdk.submitRole(activity, role);

        await(() -> List.copyOf(server.received).stream().anyMatch(r -> r[0].equals("/sdk/role")));
        List<JSONObject> sent = server.bodies("/sdk/role");
        // Exactly one body shows that the submitRole made before login was dropped.
        assertEquals(1, sent.size());
        String[] names = {"game_id", "user_id", "ServerId", "ServerName", "RoleId", "RoleName", "RoleLevel", "RoleVipLv"};
        Object[] values = {"1001", 7, "s1", "Server 1", "role-1", "Hero", 10, 2};
        // Comparing key counts makes any extra key fail the test, not only missing or wrong ones.
        assertEquals(names.length, sent.get(0).length());
        for (int i = 0; i < names.length; i++) {
            // The user id set as the string "7" must arrive as the number 7; get returns an
            // Integer for a JSON number, so a string value there fails.
            assertEquals(names[i], values[i], sent.get(0).get(names[i]));
        }
    }

    @Test
    public void reviewOpensTheGamesStorePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AgGameSdk.aGReview(activity);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game", store.getDataString());
    }
}
