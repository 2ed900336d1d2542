/*
 * Opens the user centre through AgGameSdk.entryPlatForm, builds the UserCenterActivity from the
 * intent that call started, then reads its frg_title text or taps change_account_tv, both found by
 * resource name. The shared GameSDK is set up directly, through its account and userInfo fields or
 * saveLoginAccount, so no server is involved. Each open() builds a new activity, so the title
 * shows the SDK state at that call.
 */
package zty.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import zty.sdk.fragment.LoginFrag;
import zty.sdk.game.AgGameSdk;
import zty.sdk.game.GameSDK;
import zty.sdk.model.NativeAccountInfor;
import zty.sdk.model.UserInfos;
import zty.sdk.utils.Helper;

/** The user centre (AgGameSdk.entryPlatForm): the name it shows and the account switch. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    private final GameSDK sdk = GameSDK.getOkInstance();
    /**
     * JUnit creates a new test object per test, so each test gets its own game Activity, while sdk
     * is whatever getOkInstance returns.
     */
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void showsTheThirdPartyThenTheUpdatedThenTheLoginName() {
        NativeAccountInfor account = new NativeAccountInfor();
        account.setUsn("usn");
        account.setUpdate_username("updated");
        account.setThirUserName("third");
        sdk.account = account;
        // The title prefers the third-party name, then the updated name, then the login name; an
        // empty or null name passes to the next.
        assertEquals("third", title(open()));
        account.setThirUserName("");
        assertEquals("updated", title(open()));
        account.setUpdate_username(null);
        assertEquals("usn", title(open()));
        // an account without a name wins over the user info
        sdk.userInfo = new UserInfos(1, "info");
        account.setUsn(null);
        assertEquals("", title(open()));

        // With no account, the user info is used in the same order: its third-party name, its
        // updated login account, then the name given to its constructor.
        sdk.account = null;
        sdk.userInfo.setThirUserName("info third");
        assertEquals("info third", title(open()));
        sdk.userInfo.setThirUserName(null);
        sdk.userInfo.setUPDATE_LOGIN_ACCOUNT("info updated");
        assertEquals("info updated", title(open()));
        sdk.userInfo.setUPDATE_LOGIN_ACCOUNT("");
        assertEquals("info", title(open()));
    }

    @Test
    public void changeAccountForgetsTheCachedAccountAndOpensTheAccountLogin() {
        UserCenterActivity centre = open();
        tapChange(centre);
        // Without a saved login account the switch is refused with a toast and the centre stays
        // open.
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        assertFalse(centre.isFinishing());

        NativeAccountInfor account = new NativeAccountInfor();
        account.setUsn("someone");
        account.setUserid("7");
        // Saving the account is what allows the switch below.
        sdk.saveLoginAccount(account);
        centre = open();
        tapChange(centre);
        assertTrue(centre.isFinishing());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The switch clears the account and opens the login on its account screen rather than the
        // first-visit one.
        assertEquals(LoginFrag.class, login.getSupportFragmentManager().getFragments().get(0).getClass());
        assertNull(sdk.account);
        // nor is it read back at the next launch
        GameSDK.initInApplication(RuntimeEnvironment.getApplication());
        assertNull(GameSDK.getOkInstance().account);
    }

    private UserCenterActivity open() {
        AgGameSdk.entryPlatForm(game);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
    }

    private static String title(Activity centre) {
        return ((TextView) centre.findViewById(Helper.getResId(centre, "frg_title"))).getText().toString();
    }

    private static void tapChange(Activity centre) {
        // No looper idling follows, so the toast and the finishing state read right after this
        // call come from the click handler itself.
        centre.findViewById(Helper.getResId(centre, "change_account_tv")).performClick();
    }
}
