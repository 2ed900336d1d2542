/*
 * Drives the example game's SplashActivity under Robolectric through its consent dialog, the
 * runtime permission request and the hand-off to MainActivity. Each test calls launch to build a
 * fresh SplashActivity and run the main looper past the splash delay. It then finds the dialog on
 * screen through AdTests.shownDialog, checks its title against the text of the whole window, and
 * taps by visible text with GameTests.tap. Permission answers go straight into
 * onRequestPermissionsResult, so the activity's own handling decides what comes next, and the
 * activity it started is read back from the splash's shadow.
 */
package zty.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.draberix.adsdk.AdTests;
import com.example.game.MainActivity;
import com.example.game.SplashActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import zty.sdk.GameTests;
import zty.sdk.game.Constants;

/** The example's launcher through GameSplashActivity: splash, consent, permissions, the game. */
@RunWith(RobolectricTestRunner.class)
public class GameSplashActivityTest {

    /**
     * The permissions are compared as a list, so the request must ask for exactly these three, in
     * this order.
     */
    private static final List<String> MANIFEST_PERMISSIONS = Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

    private SplashActivity splash;

    @Test
    public void consentThenPermissionsThenTheGameAndNoConsentAgain() {
        launch();
        // "Privacy Policy" is a clickable span inside the consent text rather than a button;
        // tapping it opens WebActivity, and the consent dialog is still shown afterwards, as the
        // next consent() call checks.
        GameTests.tap(consent(), "Privacy Policy");
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The page address is the SDK's server URL with the page path appended.
        assertEquals(Constants.SERVER_URL + "/privacy.html", web.getStringExtra("url"));

        GameTests.tap(consent(), "Agree");
        // The request recorded when Agree was tapped is the one answered below.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(MANIFEST_PERMISSIONS, Arrays.asList(request.requestedPermissions));
        answer(request, true);
        assertGame();

        // A second SplashActivity in the same test: consent given earlier is remembered, so no
        // dialog shows and the game starts straight after the splash.
        launch();
        assertNull(AdTests.shownDialog());
        assertGame();
    }

    @Test
    public void denyingShowsTheTipThatLeadsBackOrOut() {
        launch();
        // Deny leads to a "Tips" dialog; "Go back" returns to consent, and a second Deny followed
        // by "Exit" ends the launcher.
        GameTests.tap(consent(), "Deny");
        GameTests.tap(dialog("Tips"), "Go back");
        GameTests.tap(consent(), "Deny");
        GameTests.tap(dialog("Tips"), "Exit");
        assertTrue(splash.isFinishing());
        // Exiting must start nothing, so there is no started activity left to read.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void refusedPermissionsBringThePromptThenTheSettings() {
        launch();
        GameTests.tap(consent(), "Agree");
        answer(shadowOf(splash).getLastRequestedPermission(), false);
        // After the first refusal the "Permissions required" prompt offers a retry, which asks for
        // the same permissions again.
        GameTests.tap(dialog("Permissions required"), "Try again");
        ShadowActivity.PermissionsRequest again = shadowOf(splash).getLastRequestedPermission();
        assertEquals(MANIFEST_PERMISSIONS, Arrays.asList(again.requestedPermissions));
        answer(again, false);
        // A second refusal sends the user to this app's system settings page instead of prompting
        // again, and the splash finishes.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        assertTrue(splash.isFinishing());
    }

    /** Starts the launcher and lets its splash image play out. */
    private void launch() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idleFor advances the paused main looper's clock by three seconds and runs every task
        // posted within that time, so delayed splash work has run before a dialog is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private android.view.View consent() {
        return dialog("Friendly reminder");
    }

    /** The window of the dialog on screen, checking it is the one with this title. */
    private static android.view.View dialog(String title) {
        Dialog dialog = AdTests.shownDialog();
        android.view.View window = dialog.getWindow().getDecorView();
        // The title only has to appear somewhere in the window's text, not in a dedicated title
        // view; the title doubles as the failure message.
        assertTrue(title, texts(window).contains(title));
        return window;
    }

    private static String texts(android.view.View view) {
        // Depth first, each TextView's text followed by a newline; a ViewGroup adds only its
        // children's text.
        StringBuilder out = new StringBuilder();
        if (view instanceof android.widget.TextView) {
            out.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private void answer(ShadowActivity.PermissionsRequest request, boolean grant) {
        // Every permission gets the same answer, sized to the request.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // On a grant the shadow application is also told, so any later permission check by the
            // activity agrees with the callback; a denial grants nothing.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // Called directly, as the system would call it once its permission dialog closed.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void assertGame() {
        // getNextStartedActivity removes the intent it returns, so each assertGame checks a newly
        // started activity.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
