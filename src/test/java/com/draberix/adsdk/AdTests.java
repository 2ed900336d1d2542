package com.draberix.adsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draberix.adsdk.bean.WaterfallListBean;
import com.draberix.adsdk.common.DraberixSDK;
import com.draberix.adsdk.common.InitAdListener;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

import stubs.AdServer;

/** What the ad tests share: the example app's init against the stand-in server, and waiting. */
public final class AdTests {

    private AdTests() {
    }

    /** Inits the ad SDK as the example app does and returns the stand-in server once init succeeded. */
    public static AdServer initExampleApp(Context context) throws Exception {
        AdServer server = AdServer.start();
        AtomicBoolean done = new AtomicBoolean();
        DraberixSDK.init(context, "example-user-key", "example-app", "", new InitAdListener() {
            @Override
            public void onSuccess(int code, String msg) {
                done.set(true);
            }

            @Override
            public void onFailed(String error) {
                throw new AssertionError(error);
            }
        });
        await(done::get);
        return server;
    }

    /** Runs the main looper, its clock following real time, until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The dialog shown last, if it still shows. */
    public static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The text view under root whose text holds this text, or null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A waterfall entry of this platform with this ad unit id, as adapters get it. */
    public static WaterfallListBean entry(String platformId, String adSlotId) {
        WaterfallListBean entry = new WaterfallListBean();
        entry.setId(99);
        entry.setPlatformId(platformId);
        entry.setAdSlotId(adSlotId);
        return entry;
    }
}
