package zty.sdk.activity;

import static com.draberix.adsdk.AdTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.draberix.adsdk.AdTests;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import c.a.a.a.b_2;
import stubs.GameServer;
import zty.sdk.GameTests;
import zty.sdk.fragment.AccountMgtFrag;
import zty.sdk.fragment.AgreementFrag;
import zty.sdk.fragment.LoginFrag;
import zty.sdk.fragment.LoginUitlFrag;
import zty.sdk.fragment.NewerFragment;
import zty.sdk.fragment.QStartFrag;
import zty.sdk.fragment.RegistFrag;
import zty.sdk.game.AgGameSdk;
import zty.sdk.game.Constants;
import zty.sdk.game.GameSDK;
import zty.sdk.model.NativeAccountInfor;
import zty.sdk.utils.Helper;

/** The login jobs as the game starts them (AgGameSdk.Login), screen by screen, against the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private GameServer server;
    private Activity game;
    private GameSDK sdk;
    /**
     * Replaced whenever a test opens the login again, so the helpers act on the latest
     * LoginActivity.
     */
    private LoginActivity login;
    /** What the game heard: "userId sign". */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void initTheGame() throws Exception {
        server = GameTests.server();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GameTests.initSDK(game);
        sdk = GameSDK.getOkInstance();
        // Cleared for most tests; the guest test sets it back to true before opening the login.
        sdk.isFirstIn = false;
    }

    @Test
    public void firstLoginIsAGuestAndTheNextLaunchLogsInFromTheCache() throws Exception {
        sdk.isFirstIn = true;
        openLogin();
        assertEquals(NewerFragment.class, screen());
        click("newer_quick");
        // Quick start shows a notice dialog that must be dismissed before the guest login goes on.
        GameTests.tap(AdTests.shownDialog().getWindow().getDecorView(), "OK"); // the notice
        loginRuns(() -> !heard.isEmpty());
        NativeAccountInfor guest = sdk.account;
        // Guest accounts are named by the server with a "uj" prefix.
        assertTrue(guest.getUsn().startsWith("uj"));
        assertEquals(guest.getUserid() + " " + guest.getSign(), heard.get(0));
        assertTrue(login.isFinishing());

        // the next launch: a new SDK reads the account back and logs in from it, asking the server nothing
        int quick = server.bodies("/sdk/quick").size();
        // Rebuilds the SDK from what was stored in the application; initTheGame then runs the
        // server start and the SDK init again.
        GameSDK.initInApplication(RuntimeEnvironment.getApplication());
        initTheGame();
        openLogin();
        assertEquals(heard.get(0), heard.get(1));
        assertEquals(quick, server.bodies("/sdk/quick").size());
        // No login request names the guest, so the game's second userId and sign came from the
        // cache.
        assertTrue(server.bodies("/sdk/login").stream().noneMatch(b -> b.optString("loginAccount").equals(guest.getUsn())));
    }

    @Test
    public void registerAndLoginRefusalsShowTheirTextAndTheirScreen() throws Exception {
        // The nanoTime suffix gives each run an unused account name.
        String name = "ann" + System.nanoTime();
        openLogin();
        click("newer_regist");
        send("bad name!", "pw1");
        // The invalid name is refused before any account exists; the register screen stays on top
        // with the login_msg_reg text.
        assertRefused(RegistFrag.class, "login_msg_reg");
        send(name, "pw1");
        loginRuns(() -> !heard.isEmpty());

        // Switching account clears the cached account and starts a new LoginActivity on the
        // account login screen.
        AgGameSdk.ChangeUsn(game, null, false);
        login = started(LoginActivity.class);
        assertEquals(LoginFrag.class, screen());
        assertNull(sdk.account);
        click("login_regist");
        send(name, "pw2");
        // Registering the same name again is refused with account_has_been_reg, and back returns
        // to the login screen.
        assertRefused(RegistFrag.class, "account_has_been_reg");
        pressBack();
        assertEquals(LoginFrag.class, screen());
        send(name, "wrong");
        assertRefused(LoginFrag.class, "pass_error");
        // After one wrong password the toast reports four attempts left, which is why
        // assertRefused only compares the start of the toast.
        assertEquals("Wrong password, you can try 4 more times.", ShadowToast.getTextOfLatestToast());
        // the failed login's account and error are shown
        assertEquals(name, ((EditText) view("usn")).getText().toString());
        assertEquals(View.VISIBLE, view("login_error").getVisibility());
        send("nobody" + System.nanoTime(), "pw1");
        assertRefused(LoginFrag.class, "not_found_account");
    }

    @Test
    public void afterAPasswordChangeTheOldOneIsRefusedAndTheNewOneLogsIn() throws Exception {
        String name = "cp" + System.nanoTime();
        openLogin();
        click("newer_regist");
        send(name, "old1");
        loginRuns(() -> !heard.isEmpty());
        AgGameSdk.ChangeUsn(game, null, false);
        login = started(LoginActivity.class);
        click("login_mgt");
        // Account management's liny_002 opens the password change form, which asks for name, old
        // and new password.
        click("liny_002");
        type("usn", name);
        type("old_psd", "old1");
        type("new_psd", "new1");
        click("submit");
        // The change is answered by the server, so the test waits until account management is back
        // on top.
        await(() -> screen() == AccountMgtFrag.class);
        click("back");
        send(name, "old1");
        assertRefused(LoginFrag.class, "pass_error");
        send(name, "new1");
        loginRuns(() -> heard.size() == 2);
        // the account cached from a login carries the sign the game was told
        assertEquals(heard.get(0).split(" ")[0], sdk.account.getUserid());
        assertEquals(sdk.account.getUserid() + " " + sdk.account.getSign(), heard.get(1));
    }

    @Test
    public void thirdPartyRedirectLogsIn() throws Exception {
        openLogin();
        click("newer_third");
        WebView web = (WebView) view("webView1");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "us://login?type=facebook&id=4242");
        await(() -> !heard.isEmpty());
        assertEquals("facebook_4242", sdk.account.getUsn());
        assertEquals(sdk.account.getUserid() + " " + sdk.account.getSign(), heard.get(0));
        assertTrue(login.isFinishing());
    }

    @Test
    public void agreementsOpenFromTheFirstVisitAndFromRegister() {
        openLogin();
        click("newer_agreement");
        // The privacy page and the terms page both load from the server URL, and back or the back
        // button returns to the screen that opened them.
        assertPage(AgreementFrag.class, "/privacy.html");
        pressBack();
        assertEquals(NewerFragment.class, screen());
        click("newer_regist");
        click("regist_service");
        assertPage(AgreementFrag.class, "/terms.html");
        click("back");
        click("regist_privacy");
        assertPage(AgreementFrag.class, "/privacy.html");
        pressBack();
        assertEquals(RegistFrag.class, screen());
        // Reading agreements never closes the login.
        assertFalse(login.isFinishing());
    }

    @Test
    public void cancelledAutoLoginGoesOnOrSwitchesAccount() throws Exception {
        // With the login cache off, reopening the login shows LoginUitlFrag's automatic login;
        // txt_Tologin cancels it and leads to QStartFrag.
        NativeAccountInfor guest = guestWithoutLoginCache();
        openLogin();
        assertEquals(LoginUitlFrag.class, screen());
        click("txt_Tologin");
        assertEquals(QStartFrag.class, screen());
        click("qstart_go");
        loginRuns(() -> heard.size() == 2);
        // Because the cache is off, "go on" sends a real login request naming the guest, and the
        // game hears the same userId.
        assertEquals(guest.getUsn(), last(server.bodies("/sdk/login")).getString("loginAccount"));
        assertEquals(guest.getUserid(), heard.get(1).split(" ")[0]);

        openLogin();
        click("txt_Tologin");
        // Switching instead leaves the guest behind: the account login screen shows and the cached
        // account is cleared.
        click("qstart_switch");
        assertEquals(LoginFrag.class, screen());
        assertNull(sdk.account);
    }

    @Test
    public void bindingTheGuestKeepsItsId() throws Exception {
        NativeAccountInfor guest = guestWithoutLoginCache();
        openLogin();
        click("txt_Tologin");
        // Account management is started directly on the cancelled auto-login screen; liny_001
        // opens the bind form, titled "Bind account".
        login.startFrag(new AccountMgtFrag());
        idle();
        click("liny_001");
        assertEquals("Bind account", ((TextView) view("frg_title")).getText().toString());
        String name = "bound" + System.nanoTime();
        send(name, "pw1");
        loginRuns(() -> heard.size() == 2);
        // Binding gives the guest a name and password but keeps its userId; the game hears that id
        // with the bound account's sign.
        assertEquals(guest.getUserid() + " " + sdk.account.getSign(), heard.get(1));
        assertEquals(name, sdk.account.getUsn());
    }

    /** A guest logged in, and the server's loginCache off, so a cached login asks the server again. */
    private NativeAccountInfor guestWithoutLoginCache() throws Exception {
        openLogin();
        click("newer_quick");
        loginRuns(() -> !heard.isEmpty());
        // Turned off only after the guest's login, so that login itself still goes through as
        // usual.
        GameSDK.useLoginCache = false;
        return sdk.account;
    }

    private void openLogin() {
        AgGameSdk.Login(new b_2() {
            @Override
            public void onLoginSuccess(int userId, String sign) {
                heard.add(userId + " " + sign);
            }
        });
        // Login starts its activity rather than returning it, so the activity is built from the
        // application's next started intent.
        login = started(LoginActivity.class);
    }

    private static <T extends Activity> T started(Class<T> type) {
        // Fails if the next started intent is not for this class.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with the intent so the activity receives its extras; idling afterwards lets its
        // first fragment transaction commit.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Sends name and password from LoginFrag or RegistFrag. */
    private void send(String name, String psd) {
        type("usn", name);
        type("psd", psd);
        click("submit");
    }

    /** LoginUitlFrag starts its request 2 s after it shows; then the server's answer. */
    private static void loginRuns(BooleanSupplier done) throws InterruptedException {
        // Runs that two-second post; await then polls done until the server's answer has been
        // handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(done);
    }

    private void assertRefused(Class<?> backTo, String text) throws InterruptedException {
        loginRuns(() -> screen() == backTo);
        // The expected text is the app's string resource found by name, so the test follows
        // whatever language the resources give.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(login.getString(Helper.getResStr(login, text))));
    }

    private void assertPage(Class<?> fragment, String page) {
        assertEquals(fragment, screen());
        assertEquals(Constants.SERVER_URL + page, shadowOf((WebView) view("webView1")).getLastLoadedUrl());
    }

    private Class<?> screen() {
        List<Fragment> shown = login.getSupportFragmentManager().getFragments();
        // The last fragment in the manager's list is taken as the screen showing; an empty list
        // throws.
        return shown.get(shown.size() - 1).getClass();
    }

    private View view(String id) {
        return login.findViewById(Helper.getResId(login, id));
    }

    private void click(String id) {
        view(id).performClick();
        // Idling after each click lets fragment transactions and posted work finish before the
        // next assertion.
        idle();
    }

    private void type(String id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void pressBack() {
        // A down and an up event, as a real key press, so the activity's back handling pops the
        // current fragment.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> T last(List<T> list) {
        // Request bodies are kept in arrival order, so this is the latest request.
        return list.get(list.size() - 1);
    }
}
