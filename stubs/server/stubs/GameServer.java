package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game SDK's game server (the real one cannot be reached here), on loopback.
 * The SDK's base URL is http://SKEY.com:PORT/sdk (stubs/hosts maps the example's to 127.0.0.1).
 * /sdk/init answers the device id (the one the device sent, else a new one) and the URLs of the
 * other requests, all under the base URL the request came to; /sdk/privacy.html, /sdk/terms.html
 * and /sdk/notice.html are the agreement and notice pages; /sdk/event keeps the event reports.
 * Every request is kept in order and printed. Each job's endpoints are a route of their own.
 */
public class GameServer {

    /** How one path is answered: from the request body and the base URL the request came to. */
    public interface Route {
        String answer(String body, String base) throws Exception;
    }

    private static GameServer instance;

    /** Each request: its path, then its body. */
    public final List<String[]> received = new CopyOnWriteArrayList<>();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final AtomicInteger deviceIds = new AtomicInteger();
    private int port;

    private GameServer() {
        GameAccounts.routes(this);
        route("/sdk/init", this::init);
        PayOrders.routes(this);
        route("/sdk/event", (body, base) -> new JSONObject().put("ret", 1).put("msg", "ok").toString());
        route("/sdk/role", this::role);
        route("/sdk/privacy.html", (body, base) -> page("Privacy Policy", "What the game collects and how it is used."));
        route("/sdk/terms.html", (body, base) -> page("Terms of Service", "The rules of playing the game."));
        route("/sdk/notice.html", (body, base) -> page("Notice", "Welcome to the game."));
    }

    /**
     * Starts the server once per class loader on the port (0: a free one); a port that is already
     * bound is left as it is.
     */
    public static synchronized GameServer start(int port) throws IOException {
        if (instance != null) {
            return instance;
        }
        instance = new GameServer();
        instance.port = port;
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", instance::handle);
            server.start();
            instance.port = server.getAddress().getPort();
        } catch (BindException e) {
            System.out.println("[game server] port " + port + " already serves");
        }
        return instance;
    }

    /** The SDK's base URL on this server. */
    public String url() {
        return "http://127.0.0.1:" + port + "/sdk";
    }

    /** Answers the path with the route (a later one for the same path replaces the earlier). */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The bodies received on a path, as JSON. */
    public List<JSONObject> bodies(String path) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (String[] request : received) {
            if (request[0].equals(path)) {
                list.add(new JSONObject(request[1]));
            }
        }
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        received.add(new String[]{path, body});
        System.out.println("[game server] " + path + " <- " + body);
        Route route = routes.get(path);
        int status = 200;
        String answer;
        try {
            if (route == null) {
                status = 404;
                answer = new JSONObject().put("ret", 0).put("msg", "unknown path " + path).toString();
            } else {
                answer = route.answer(body, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/sdk");
            }
        } catch (Exception e) {
            status = 400;
            answer = "{\"ret\":0,\"msg\":\"bad request: " + String.valueOf(e.getMessage()).replace('"', '\'') + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (path.endsWith(".html") ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String init(String body, String base) throws JSONException {
        String deviceId = new JSONObject(body).optString("deviceId");
        if (deviceId.isEmpty()) {
            deviceId = "device-" + deviceIds.incrementAndGet();
        }
        return new JSONObject()
                .put("deviceId", deviceId)
                .put("serverUrl", base)
                .put("loginUrl", base + "/login")
                .put("registerUrl", base + "/register")
                .put("changePasswordUrl", base + "/password")
                .put("payServerUrl", base + "/order")
                .put("exitUrl", base + "/exit")
                .put("notUrl", base + "/notice.html")
                .put("reportUrl", base + "/event")
                .put("reportLog", 1)
                .put("outPutLog", 1)
                .put("loginCache", 1)
                .put("configValid", 1)
                .put("currencyUnit", "USD")
                .toString();
    }

    /** A role report (RoleInfo's JSON names): kept in received; a body without user and role is refused. */
    private String role(String body, String base) throws JSONException {
        JSONObject role = new JSONObject(body);
        return new JSONObject().put("ret", 1)
                .put("msg", "role " + role.getString("RoleId") + " of user " + role.getInt("user_id") + " kept").toString();
    }

    private static String page(String title, String text) {
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }
}
