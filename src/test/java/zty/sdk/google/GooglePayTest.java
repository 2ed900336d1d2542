/*
 * Drives the payment path end to end. A click on the Google button in PaymentActivity, opened from
 * the intent that AgGameSdk.startPay starts, orders at /sdk/order, runs BillingClient, then
 * verifies at /sdk/verify and logs AppsFlyer events. Other tests cover GooglePayPatch, which
 * re-verifies purchases whose token GoogleOrderManager has not recorded as reported, and
 * orderverIfyHttpCb, which sends failed verifies again. Every test starts from the init and the
 * faked login in @Before. @After clears BillingClient.paid so that no test inherits another's paid
 * state.
 */
package zty.sdk.google;

import static com.draberix.adsdk.AdTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import c.a.a.a.c_2;
import c.a.a.b.b_2;
import stubs.GameServer;
import stubs.PayOrders;
import zty.sdk.GameTests;
import zty.sdk.activity.PaymentActivity;
import zty.sdk.game.AgGameSdk;
import zty.sdk.game.GameSDK;
import zty.sdk.listener.OrderverifyListener;
import zty.sdk.listener.orderverIfyHttpCb;
import zty.sdk.model.NativeAccountInfor;
import zty.sdk.model.UserInfos;
import zty.sdk.utils.Helper;

/** Payment (the pay screen, order, Google Play, verify) and patch orders, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {

    private GameServer server;
    private Activity game;
    /**
     * Size of the AppsFlyer event list before this test's own calls; event() searches only above
     * this index, so events from init and from earlier tests never match.
     */
    private int eventsBefore;

    @Before
    public void initAndLogIn() throws Exception {
        server = GameTests.server();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GameTests.initSDK(game);
        // what a login leaves behind
        GameSDK sdk = GameSDK.getOkInstance();
        // Without an account the order is refused; aRefusedOrderEndsThePaymentWithAToast sets this
        // back to null to get that case.
        sdk.account = new NativeAccountInfor();
        sdk.account.setUsn("uj123456789");
        sdk.account.setUserid("42");
        sdk.userInfo = new UserInfos();
        // af_purchase's ag_user_id is checked against this int 42, and the order's user_id against
        // the string "42".
        sdk.userInfo.setUserId(42);
        eventsBefore = AppsFlyerLib.getInstance().events.size();
    }

    @After
    public void unpaid() {
        // Runs after every test, whether it passes or fails, because the flag is static and would
        // make the next test's purchase flows succeed.
        BillingClient.paid = false;
    }

    @Test
    public void payShowsTheAmountAndOrdersThenEndsUnpaidOrIsVerifiedAndConsumed() throws Exception {
        PaymentActivity pay = payScreen();
        assertEquals("0.99", ((TextView) view(pay, "pay_amount_tv")).getText().toString());

        // the billing stand-in as it is: the order is made, the purchase flow ends cancelled
        click(pay, "img_google");
        await(() -> GameSDK.isEndPay && event("fz_cancel") != null);
        // The order is sent before the billing flow starts, so it is on the server even though the
        // purchase was cancelled.
        JSONObject order = last(server.bodies("/sdk/order"));
        assertEquals("coins_100", order.getString("product_id"));
        assertEquals("42", order.getString("user_id"));
        assertEquals("google play", order.getString("pay_way"));

        // paid (test code only): the button works again, the purchase is verified and consumed
        BillingClient.paid = true;
        click(pay, "img_google");
        await(() -> GameSDK.isEndPay && event("af_purchase") != null);
        Map<String, Object> purchase = event("af_purchase");
        assertEquals("0.99", purchase.get("af_revenue"));
        assertEquals("USD", purchase.get("af_currency"));
        assertEquals(42, purchase.get("ag_user_id"));
        // The purchase event's order id must equal the pay_no of the last verify, which ties the
        // event to the verified order.
        assertEquals(last(server.bodies("/sdk/verify")).getString("pay_no"), purchase.get("ag_order_id"));
        assertEquals("Payment successful", ShadowToast.getTextOfLatestToast());

        click(pay, "close");
        assertTrue(event("close_fz_page") != null);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void aRefusedOrderEndsThePaymentWithAToast() throws Exception {
        // With no account the order is refused: isEndPay is set, a toast shows, fz_resp carries
        // ret 0, and the billing flow is never reached, so no fz_cancel is logged.
        GameSDK.getOkInstance().account = null;
        PaymentActivity pay = payScreen();
        click(pay, "img_google");
        await(() -> GameSDK.isEndPay);
        assertEquals("Failed to create order!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, event("fz_resp").get("ret"));
        assertEquals(null, event("fz_cancel"));
    }

    @Test
    public void patchOrderVerifiesAnUnreportedPurchaseOnceAndTheNextRunSkipsIt() throws Exception {
        // a purchase whose verify did not get through: its token is not reported
        BillingClient.paid = true;
        // While this route is in place every verify fails, so the purchase's token is left
        // unreported.
        server.route("/sdk/verify", (body, base) -> {
            throw new IllegalStateException("server down");
        });
        PaymentActivity pay = payScreen();
        int verifies = verifies();
        click(pay, "img_google");
        // Waits for the verify to reach the server, not only for the payment to end, so that payNo
        // below belongs to this purchase.
        await(() -> GameSDK.isEndPay && verifies() > verifies);
        String payNo = last(server.bodies("/sdk/verify")).getString("pay_no");
        assertEquals(null, event("af_purchase"));
        PayOrders.routes(server);

        // One patch pass finds the paid purchase in the history and verifies it under the original
        // pay_no.
        patchRun();
        await(() -> event("af_purchase") != null);
        assertEquals(payNo, event("af_purchase").get("ag_order_id"));
        assertEquals("0.99", event("af_purchase").get("af_revenue"));

        int reported = verifies();
        // A second pass must send no verify, because the first pass's success marked the token as
        // reported; the sleep and idle below give any stray request time to arrive before
        // counting.
        patchRun();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(reported, verifies());
    }

    @Test
    public void aFailedVerifyIsSentAgainAMinuteLaterUnlessItIsAPatchOrder() throws Exception {
        // Records each outcome as text, so that the order and the number of listener calls can be
        // checked at once.
        List<String> heard = new ArrayList<>();
        OrderverifyListener listener = new OrderverifyListener() {
            @Override
            public void onOrderverifySuccess(String status, String revenue, String currency) {
                heard.add(status);
            }

            @Override
            public void onFailure(int code, String msg) {
                heard.add("failure " + code);
            }
        };
        int verifies = verifies();
        // no answer, or one that cannot be read: the same verify goes again after 60 s; the
        // server's refusal then goes to the listener and is not sent again
        new orderverIfyHttpCb("{}", "sig", "P-none", false, listener, game).onFailure(102, "no network");
        // The empty answer is handled like the network failure above: both schedule the same
        // verify to be sent again.
        new orderverIfyHttpCb("{}", "sig", "P-none", false, listener, game).onSuccess("");
        // Idling the main looper advances Robolectric's clock, so the delay passes without real
        // waiting; at 59 s neither verify has been sent again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(verifies, verifies());
        // One more second reaches 60 s. Both verifies go to /sdk/verify, the server refuses pay_no
        // P-none, and each refusal reaches onFailure with code 0 without being sent again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> heard.size() == 2);
        assertEquals("[failure 0, failure 0]", heard.toString());
        assertEquals("P-none", last(server.bodies("/sdk/verify")).getString("pay_no"));

        // a patch order's failure is dropped
        new orderverIfyHttpCb("{}", "sig", "P-none", true, listener, game).onFailure(102, "no network");
        // With the patch flag set, the failure schedules nothing, so even after 61 s the count
        // stays at the two resends and the listener hears nothing more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Lets any request started on a background thread finish and post back before the counts
        // are read.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(verifies + 2, verifies());
        assertEquals(2, heard.size());
    }

    @Test
    public void reportedTokensAreKeptInTheFileTheNextRunReads() throws Exception {
        // nanoTime makes the token new on each run, because reported tokens are kept in a file
        // that a new GoogleOrderManager reads.
        String token = "token-" + System.nanoTime();
        GoogleOrderManager.getInstance().addToken(token);
        // Adding the same token twice must leave it reported and must not throw.
        GoogleOrderManager.getInstance().addToken(token);
        assertTrue(GoogleOrderManager.getInstance().isTokenReported(token));

        // A fresh instance made through the non-public constructor acts as the next app run; it
        // can know the token only from the file.
        Constructor<GoogleOrderManager> nextRun = GoogleOrderManager.class.getDeclaredConstructor();
        nextRun.setAccessible(true);
        GoogleOrderManager next = nextRun.newInstance();
        assertTrue(next.isTokenReported(token));
        assertFalse(next.isTokenReported(token + "-other"));
    }

    /** The pay screen as AgGameSdk.startPay opens it for the example's order. */
    private PaymentActivity payScreen() {
        // startPay only starts PaymentActivity; the screen is built here from that started intent,
        // because Robolectric does not launch it.
        AgGameSdk.startPay(game, new b_2("1", "role-1", "coins_100", "100 coins", "0.99"), new c_2());
        return Robolectric.buildActivity(PaymentActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /** What GooglePayPatch's timer does every minute. */
    private static void patchRun() throws Exception {
        // Reflection reaches the non-public method, so the test runs one pass at once instead of
        // waiting for the timer.
        Method run = GooglePayPatch.class.getDeclaredMethod("queryAndConsumePurchase");
        run.setAccessible(true);
        run.invoke(GooglePayPatch.getInstance());
    }

    /** The values of the last AppsFlyer event of this name logged by this test, or null. */
    private Map<String, Object> event(String name) {
        List<AppsFlyerLib.LoggedEvent> events = AppsFlyerLib.getInstance().events;
        // Synchronized because SDK callbacks on other threads may append events while this loop
        // reads the list; the loop runs newest first and stops at eventsBefore.
        synchronized (events) {
            for (int i = events.size() - 1; i >= eventsBefore; i--) {
                if (events.get(i).name.equals(name)) {
                    return events.get(i).values;
                }
            }
        }
        return null;
    }

    private static android.view.View view(Activity activity, String id) {
        // Ids are found by resource name through Helper.getResId; an unknown name leaves view
        // returning null, and click then fails with NullPointerException.
        return activity.findViewById(Helper.getResId(activity, id));
    }

    private static void click(Activity activity, String id) {
        // performClick returns false when the view has no click listener, so this assert catches a
        // button that has not been wired.
        assertTrue(view(activity, id).performClick());
    }

    private int verifies() {
        // Counts every verify the server has received; tests compare counts taken before and after
        // an action rather than absolute numbers.
        return (int) server.received.stream().filter(r -> r[0].equals("/sdk/verify")).count();
    }

    private static JSONObject last(List<JSONObject> bodies) {
        return bodies.get(bodies.size() - 1);
    }
}
