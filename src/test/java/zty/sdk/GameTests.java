package zty.sdk;

import static com.draberix.adsdk.AdTests.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import c.a.a.a.a_2;
import stubs.GameServer;
import zty.sdk.game.AgGameSdk;
import zty.sdk.game.Constants;

/** What the game SDK tests share: the stand-in game server, the SDK's init, tapping in a window. */
public final class GameTests {

    private GameTests() {
    }

    /** The game server stand-in on a free port, with the SDK pointed at it. */
    public static GameServer server() throws Exception {
        GameServer server = GameServer.start(0);
        Constants.SERVER_URL = server.url();
        return server;
    }

    /** Inits the game SDK as a game does and returns the device id it was given. */
    public static String initSDK(Activity activity) throws Exception {
        List<String> heard = new ArrayList<>();
        AgGameSdk.initSDK(activity, new a_2() {
            @Override
            public void onInitSuccess(String deviceId) {
                heard.add(deviceId);
            }

            @Override
            public void onInitFailure(int code, String msg) {
                heard.add("failed " + code + " " + msg);
            }
        });
        await(() -> !heard.isEmpty());
        assertEquals(1, heard.size());
        return heard.get(0);
    }

    /** Taps the view in the window whose text this is, or the link over exactly this text. */
    public static void tap(View root, String text) {
        if (!tapIn(root, text)) {
            throw new AssertionError("nothing to tap: " + text);
        }
    }

    private static boolean tapIn(View view, String text) {
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText();
            if (shown.toString().equalsIgnoreCase(text)) {
                return view.performClick();
            }
            if (shown instanceof Spanned) {
                Spanned spanned = (Spanned) shown;
                for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                    if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().equals(text)) {
                        span.onClick(view);
                        return true;
                    }
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapIn(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
