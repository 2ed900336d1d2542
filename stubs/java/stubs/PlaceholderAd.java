package stubs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shared by the ad-network stand-ins in stubs/ (no ad server can be reached here): the plain
 * placeholder ad they fill with. A solid block in the network's colour with the words "Test ad"
 * and the unit id; full-screen formats show it in a full-screen dialog with a Close button.
 */
public final class PlaceholderAd {

    public static final int ADMOB = 0xFF2E7D32;
    public static final int META = 0xFF1565C0;
    public static final int APPLOVIN = 0xFFE65100;
    public static final int BIGO = 0xFF6A1B9A;
    public static final int PANGLE = 0xFFC62828;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PlaceholderAd() {
    }

    /** Runs on the main thread after the current work, the way the SDKs deliver their callbacks. */
    public static void post(Runnable callback) {
        MAIN.post(callback);
    }

    /** The ad: "Test ad" and the unit id on the network's colour; a tap runs onClick. */
    public static View view(Context context, int color, String unitId, Runnable onClick) {
        TextView ad = new TextView(context);
        ad.setText("Test ad\n" + unitId);
        ad.setTextColor(Color.WHITE);
        ad.setTextSize(16);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(color);
        ad.setMinHeight(150);
        ad.setPadding(16, 16, 16, 16);
        ad.setOnClickListener(v -> onClick.run());
        return ad;
    }

    /**
     * Shows the ad over the whole screen. onShown runs once it shows; Close (or back) dismisses it
     * and runs onClosed.
     */
    public static Dialog showFullScreen(Activity activity, int color, String unitId, Runnable onShown, Runnable onClick, Runnable onClosed) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setBackgroundColor(color);
        Button close = new Button(activity);
        close.setText("Close");
        close.setTextColor(Color.BLACK);
        close.setBackgroundColor(Color.WHITE);
        close.setOnClickListener(v -> dialog.dismiss());
        page.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        page.addView(view(activity, color, unitId, onClick), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        dialog.setContentView(page);
        dialog.setOnDismissListener(d -> onClosed.run());
        dialog.show();
        post(onShown);
        return dialog;
    }
}
