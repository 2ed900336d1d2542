/*
 * Drives the example app inside Robolectric as if a person used it, one scripted step at a time.
 * run() starts the servers, clears old screenshots, launches the app and then, for each step line,
 * calls doStep and show. doStep acts on the screen and then calls settle. settle runs the main
 * looper and keeps the stack of activity controllers in step with what the app started or
 * finished. The finders (find, findFirst, tapSpan) all search roots(): the showing dialogs of the
 * current activity, newest first, then that activity's window. show prints the state and writes a
 * numbered screenshot.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.AdServer;
import stubs.GameServer;

/**
 * The example's start: Robolectric is the device. It starts the stand-in servers, launches the
 * example's launcher activity and does the person's part, one step per line of the system
 * property "steps" (example/start passes its arguments as those lines):
 * <pre>
 *   tap:TEXT_OR_ID      tap the view whose text (its first line) or id name this is (dialogs first)
 *   type:ID=TEXT        type TEXT into the field with id name ID
 *   back                press the back key
 *   wait[:MS]           let the main looper and background work run for MS ms (default 1500)
 *   grant | deny        answer the open runtime permission request
 *   url:URL             the current WebView follows URL (what a page's redirect does)
 *   push:TEXT           deliver a push message with notification body TEXT to the app's messaging service
 *   notification        tap the latest notification
 *   launch              start the app again from its launcher (a second launch)
 * </pre>
 * After each step it prints the current activity, the texts on screen, dialogs and toasts, and
 * saves target/screens/NN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    /**
     * The activity controllers this class started, with the current activity on top (peek);
     * activity(), dialogs() and roots() all read it.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private Application app;
    /**
     * Index into the app's shown-toast list, so show prints each toast only once.
     */
    private int toastsSeen;
    /**
     * Numbers the printed steps and the screenshots; the launch is step 1 and is saved as
     * "01.png".
     */
    private int step;

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to stdout, so SDK log lines appear between the steps.
        ShadowLog.stream = System.out;
        AdServer.start();
        // The game server listens on port 8080.
        GameServer.start(8080);
        app = RuntimeEnvironment.getApplication();
        File screens = new File("target/screens");
        screens.mkdirs();
        // Old screenshots are removed, so a shorter run leaves no files from an earlier one.
        for (File old : screens.listFiles()) {
            old.delete();
        }
        launch();
        show("launch");
        // Without the property the run is a single 1500 ms wait; lines are trimmed, and blank
        // lines are skipped.
        for (String line : System.getProperty("steps", "wait").split("\n")) {
            if (!line.trim().isEmpty()) {
                doStep(line.trim());
                show(line.trim());
            }
        }
    }

    private void doStep(String line) throws Exception {
        int colon = line.indexOf(':');
        String verb = colon < 0 ? line : line.substring(0, colon);
        String arg = colon < 0 ? "" : line.substring(colon + 1);
        switch (verb) {
            case "tap":
                tap(arg);
                break;
            case "type":
                // Split at the first '=', so the typed text may itself contain '='; find with
                // byIdOnly throws if no field has that id.
                int eq = arg.indexOf('=');
                ((EditText) find(arg.substring(0, eq), true)).setText(arg.substring(eq + 1));
                break;
            case "back":
                back();
                break;
            case "wait":
                waitFor(arg.isEmpty() ? 1500 : Long.parseLong(arg));
                break;
            case "grant":
            case "deny":
                answerPermissions(verb.equals("grant"));
                break;
            case "url":
                WebView web = (WebView) findFirst(WebView.class);
                // The page's WebViewClient is offered the URL first, and only if it does not take
                // it over does the WebView load it.
                if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, arg)) {
                    web.loadUrl(arg);
                }
                break;
            case "push":
                push(arg);
                break;
            case "notification":
                List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
                // The last notification in the list is taken as the latest; sending its content
                // intent usually starts an activity, which settle then picks up.
                all.get(all.size() - 1).contentIntent.send();
                break;
            case "launch":
                launch();
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
        // Each step ends by following started and finished activities, so show reports the screen
        // the step led to.
        settle();
    }

    /** Hands a message to the service the manifest declares for com.google.firebase.MESSAGING_EVENT, as FCM does. */
    private void push(String text) throws Exception {
        // The package is set so only this app's services match.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // The first service that matches is used.
        String name = app.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name;
        Bundle message = new Bundle();
        message.putString("from", "start");
        // Keys in the form RemoteMessage reads for a notification's body.
        message.putString("gcm.notification.body", text);
        // The service is created through Robolectric so its onCreate runs, and onMessageReceived
        // is then called directly on this thread.
        Robolectric.buildService(Class.forName(name).asSubclass(FirebaseMessagingService.class)).create().get()
                .onMessageReceived(new RemoteMessage(message));
    }

    private void launch() {
        // The package's launcher activity; a second launch pushes a new instance on top of the
        // stack.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent);
        settle();
    }

    private void start(Intent intent) {
        try {
            // Any class that cannot be loaded ends the run with an IllegalStateException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!stack.isEmpty()) {
                // Mirrors the platform's order: the old activity pauses, the new one goes through
                // setup (create, start, resume), and only then is the old one stopped.
                stack.peek().pause();
            }
            ActivityController<? extends Activity> next = Robolectric.buildActivity(type, intent).setup();
            if (!stack.isEmpty()) {
                stack.peek().stop();
            }
            stack.push(next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what is due now and follows the activities that were started or finished. */
    private void settle() {
        // At most 50 rounds, so activities that keep starting each other cannot hang the run. Each
        // round idles the main looper, pops finished activities and starts requested ones, and the
        // loop returns after the first round that changes nothing.
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                // A finished activity is taken down through pause, stop and destroy, and the one
                // below it is restarted and resumed.
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) {
                    stack.peek().restart().resume();
                }
                changed = true;
            }
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                // An implicit intent is resolved to the first matching activity.
                if (intent.getComponent() == null && !found.isEmpty()) {
                    intent.setClassName(app, found.get(0).activityInfo.name);
                }
                // Only this app's activities are started; any other intent is just printed
                // together with its data URI.
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    start(intent);
                    changed = true;
                } else {
                    System.out.println("intent (no activity of this app): " + intent + " data=" + intent.getData());
                }
            }
            if (!changed) {
                return;
            }
        }
    }

    private void waitFor(long ms) throws InterruptedException {
        // Slices of 50 ms: the real sleep lets background threads work, while idleFor advances the
        // looper clock. 1500 gives 30 slices, and 120 gives 3 slices (t = 0, 50, 100), that is 150
        // ms.
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            settle();
        }
    }

    private void back() {
        Dialog dialog = topDialog();
        // A down event and then an up event, both going to the top dialog if there is one,
        // otherwise to the current activity.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (dialog != null) {
                dialog.dispatchKeyEvent(key);
            } else {
                activity().dispatchKeyEvent(key);
            }
        }
    }

    private void answerPermissions(boolean grant) {
        Activity activity = activity();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same answer.
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            // A grant is also recorded in the app's shadow, so later permission checks see it; a
            // deny leaves that state as it was.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void tap(String target) {
        // The search by text or id comes first; only if it finds nothing are link spans tried, and
        // the step fails if neither matches.
        View view = find(target, false);
        if (view == null) {
            for (View root : roots()) {
                if (tapSpan(root, target)) {
                    return;
                }
            }
            throw new IllegalStateException("nothing to tap: " + target);
        }
        // Climbs to the nearest clickable ancestor, because the matched label often sits inside a
        // clickable row; if none is clickable, the topmost parent view is clicked.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** A link inside a text (a ClickableSpan over exactly this text). */
    private boolean tapSpan(View view, String target) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                // The span must cover exactly the target text, not just contain it.
                if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(target)) {
                    span.onClick(view);
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapSpan(((ViewGroup) view).getChildAt(i), target)) {
                    return true;
                }
            }
        }
        return false;
    }

    private View find(String target, boolean byIdOnly) {
        for (View root : roots()) {
            View found = find(root, target, byIdOnly);
            if (found != null) {
                return found;
            }
        }
        if (byIdOnly) {
            throw new IllegalStateException("no field with id " + target);
        }
        return null;
    }

    private View find(View view, String target, boolean byIdOnly) {
        // Views that are not shown, and all of their children, are skipped.
        if (!view.isShown()) {
            return null;
        }
        // An id name matches any view; the text of a view's first line counts only when byIdOnly
        // is false.
        if (target.equals(idName(view)) || !byIdOnly && view instanceof TextView && target.equals(firstLine(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), target, byIdOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String firstLine(CharSequence text) {
        // "  Sign in\nnow " gives "Sign in".
        return text.toString().trim().split("\n")[0];
    }

    /**
     * Unlike find, this does not check visibility; the first match in root order is returned.
     */
    private View findFirst(Class<? extends View> type) {
        for (View root : roots()) {
            View found = findFirst(root, type);
            if (found != null) {
                return found;
            }
        }
        throw new IllegalStateException("no " + type.getSimpleName() + " on screen");
    }

    private View findFirst(View view, Class<? extends View> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findFirst(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View view) {
        try {
            // Ids that are not resources make getResourceEntryName throw, and such views then have
            // no name.
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Activity activity() {
        return stack.peek().get();
    }

    private List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // a dialog of an activity below the current one is not on screen
            if (dialog.isShowing() && (owner(dialog) == null || stack.isEmpty() || owner(dialog) == activity())) {
                showing.add(dialog);
            }
        }
        return showing;
    }

    private static Activity owner(Dialog dialog) {
        Context context = dialog.getContext();
        // Unwraps wrapper contexts until an Activity or a plain context is reached.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private Dialog topDialog() {
        List<Dialog> showing = dialogs();
        // The last shown dialog is taken as the topmost.
        return showing.isEmpty() ? null : showing.get(showing.size() - 1);
    }

    /** The windows on screen, topmost first: the dialogs, then the activity. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<Dialog> showing = dialogs();
        // Reversed, so the newest dialog is searched before older ones and before the activity.
        for (int i = showing.size() - 1; i >= 0; i--) {
            roots.add(showing.get(i).getWindow().getDecorView());
        }
        if (!stack.isEmpty()) {
            roots.add(activity().getWindow().getDecorView());
        }
        return roots;
    }

    private void show(String what) throws Exception {
        step++;
        System.out.println("==== step " + step + ": " + what);
        System.out.println("activity: " + (stack.isEmpty() ? "none" : activity().getClass().getName()));
        for (Dialog dialog : dialogs()) {
            System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
        }
        if (!stack.isEmpty()) {
            System.out.println("screen: " + texts(activity().getWindow().getDecorView()));
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        // Resumes from the last toast printed.
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast toast = toasts.get(toastsSeen);
            // A toast with its own view prints that view's texts; otherwise the text is read from
            // the shadow's "text" field by reflection.
            System.out.println("toast: " + (toast.getView() != null ? texts(toast.getView()) : org.robolectric.util.ReflectionHelpers.getField(shadowOf(toast), "text")));
        }
        for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        File png = new File("target/screens", String.format("%02d.png", step));
        screenshot(png);
        System.out.println("screenshot: " + png);
    }

    private String texts(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return out.toString();
    }

    private void texts(View view, List<String> out) {
        // Invisible or gone views are skipped along with their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString().trim();
            // A field prints as "idName=text", for example "ad_app_id=123"; other text views print
            // just their text.
            out.add(view instanceof EditText ? idName(view) + "=" + text : text);
        }
        if (view instanceof WebView) {
            out.add("web page " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The activity's window with the dialogs drawn over it, as on the device. */
    private void screenshot(File png) throws Exception {
        if (stack.isEmpty()) {
            return;
        }
        View root = activity().getWindow().getDecorView();
        // When the window has no size yet, 360 by 640 px is used.
        int width = root.getWidth() > 0 ? root.getWidth() : 360;
        int height = root.getHeight() > 0 ? root.getHeight() : 640;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(root, canvas, width, height);
        for (Dialog dialog : dialogs()) {
            // A translucent black layer is drawn before each dialog, dimming everything under it
            // as the platform does.
            canvas.drawColor(0x99000000);
            draw(dialog.getWindow().getDecorView(), canvas, width, height);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void draw(View view, Canvas canvas, int width, int height) {
        // A view that was never laid out, or that asks for layout, is measured with AT_MOST the
        // canvas size and laid out at the origin.
        if (view.getWidth() == 0 || view.isLayoutRequested()) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        canvas.save();
        // Centres the view; a dialog 300 px wide on a 360 px canvas moves 30 px right.
        canvas.translate((width - view.getWidth()) / 2f, (height - view.getHeight()) / 2f);
        view.draw(canvas);
        // Restoring the canvas undoes the translation, so the next dialog starts from the origin
        // again.
        canvas.restore();
    }
}
