package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ad server (the real one cannot be reached here), on loopback at the port of
 * the system property draberix.base_url. /sdk/init answers from stubs/adserver.json, keyed by
 * appId: code 200 with data.platformList and data.groupList when the appId is known and the
 * userKey matches, code 401 and a msg otherwise. /sdk/report (GAID) and /data/report (tracking)
 * record what they get. Every request is kept in order and printed.
 */
public class AdServer {

    private static AdServer instance;

    /** Each request: its path, then its body. */
    public final List<String[]> received = new CopyOnWriteArrayList<>();
    /** The apps it knows, by appId (stubs/adserver.json; a test may add its own). */
    public final JSONObject apps;

    private AdServer(JSONObject apps) {
        this.apps = apps;
    }

    /** Starts the server once per class loader; a port that is already bound is left as it is. */
    public static synchronized AdServer start() throws IOException, JSONException {
        if (instance != null) {
            return instance;
        }
        String data = new String(Files.readAllBytes(Paths.get("stubs", "adserver.json")), StandardCharsets.UTF_8);
        instance = new AdServer(new JSONObject(data));
        URI base = URI.create(System.getProperty("draberix.base_url", "http://127.0.0.1:18081"));
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 0);
            server.createContext("/", instance::handle);
            server.start();
        } catch (BindException e) {
            System.out.println("[ad server] port " + base.getPort() + " already serves");
        }
        return instance;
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

    /** The tracking actions reported so far, in order. */
    public List<String> actions() throws JSONException {
        List<String> actions = new ArrayList<>();
        for (JSONObject report : bodies("/data/report")) {
            actions.add(report.optString("action"));
        }
        return actions;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        received.add(new String[]{path, body});
        System.out.println("[ad server] " + path + " <- " + body);
        String answer;
        try {
            answer = path.equals("/sdk/init") ? init(new JSONObject(body)) : new JSONObject().put("code", 200).put("msg", "ok").toString();
        } catch (JSONException e) {
            answer = "{\"code\":400,\"msg\":\"bad request: " + e.getMessage().replace('"', '\'') + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String init(JSONObject request) throws JSONException {
        JSONObject config = request.getJSONObject("configInfo");
        JSONObject app = apps.optJSONObject(config.optString("appId"));
        if (app == null || !app.getString("userKey").equals(config.optString("userKey"))) {
            return new JSONObject().put("code", 401).put("msg", "unknown appId or userKey").toString();
        }
        JSONObject data = new JSONObject()
                .put("platformList", app.getJSONArray("platformList"))
                .put("groupList", app.getJSONArray("groupList"));
        return new JSONObject().put("code", 200).put("msg", "success").put("data", data).toString();
    }
}
