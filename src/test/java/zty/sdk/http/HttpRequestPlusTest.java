/*
 * Tests how HttpRequestPlus maps HTTP outcomes onto an HttpCallback, and how InitializeHttpCb
 * treats an empty answer. Each request posts the body "hello" through an identity parser and
 * records the outcome as text in heard. A 200 answer goes to onSuccess, another status to
 * onFailure with code 0 and a null message. A refused connection fails as a system error, or as a
 * network error when no network is active, each with its string resource.
 */
package zty.sdk.http;

import static com.draberix.adsdk.AdTests.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.GameServer;
import zty.sdk.GameTests;
import zty.sdk.game.Constants;
import zty.sdk.listener.InitializeListener;
import zty.sdk.model.InitializeResult;
import zty.sdk.utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestPlusTest {

    private final List<String> heard = new ArrayList<>();
    private Context context;
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = GameTests.server();
        // The echo route answers with the request body, so a success shows that the body went
        // through unchanged.
        server.route("/sdk/echo", (body, base) -> "echo " + body);
    }

    @Test
    public void theParsedAnswerGoesToOnSuccess() throws Exception {
        send(server.url() + "/echo");
        assertEquals("success echo hello", heard.get(0));
    }

    @Test
    public void anAnswerOtherThan200FailsWithNoMessage() throws Exception {
        send(server.url() + "/no-such-path");
        assertEquals("failure 0 null", heard.get(0));
    }

    @Test
    public void aRequestThatCannotConnectFailsAsASystemOrANetworkError() throws Exception {
        String closed = closedPortUrl();
        send(closed);
        assertEquals("failure " + Constants.ERROR_CODE_SYS + " " + text("network"), heard.get(0));

        heard.clear();
        // With no active network, the same refused connection comes out as ERROR_CODE_NET with the
        // open_network text instead of ERROR_CODE_SYS.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        send(closed);
        assertEquals("failure " + Constants.ERROR_CODE_NET + " " + text("open_network"), heard.get(0));
    }

    @Test
    public void anEmptyInitAnswerIsAFailure() {
        List<String> init = new ArrayList<>();
        new InitializeHttpCb(new InitializeListener() {
            @Override
            public void onInitSuccess(InitializeResult result) {
                init.add("success");
            }

            @Override
            public void onFailure(int code, String msg) {
                init.add(code + " " + msg);
            }
        }, context).onSuccess(null);
        // A null answer gives ERROR_NULL_OBJECT with the message "Error", and onInitSuccess is
        // never called.
        assertEquals(List.of(Constants.ERROR_NULL_OBJECT + " Error"), init);
    }

    private void send(String url) throws Exception {
        new HttpRequestPlus<String>(context, body -> body, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                heard.add("success " + result);
            }

            @Override
            public void onFailure(int code, String msg) {
                heard.add("failure " + code + " " + msg);
            }
        }, false).execute(url, "hello");
        // The request runs off the test thread; await polls until a callback records something, so
        // heard.get(0) below has an entry.
        await(() -> !heard.isEmpty());
    }

    private String text(String name) {
        return context.getString(Helper.getResStr(context, name));
    }

    private static String closedPortUrl() throws Exception {
        // Binding port 0 gets a free port from the OS; closing the socket at once leaves a port
        // that nothing listens on, so a connection there is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/sdk/init";
        }
    }
}
