package stubs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * The game server stand-in's orders, kept in memory. /sdk/order creates an order for a logged-in
 * user's product and answers its pay_no (result "1"; "0" when it refuses the order). /sdk/verify
 * checks a Google purchase against the order it names: the pay_no must be one issued here, and
 * the purchase must carry it (as its profile id) and be for the order's product; then it answers
 * "购买成功" with the order's amount and currency, else result "0".
 */
public class PayOrders {

    private static final PayOrders orders = new PayOrders();

    private final Map<String, JSONObject> issued = new ConcurrentHashMap<>();
    private final AtomicInteger payNos = new AtomicInteger();

    /** Answers /sdk/order and /sdk/verify on the server (again: back to these routes, same orders). */
    public static void routes(GameServer server) {
        server.route("/sdk/order", (body, base) -> orders.order(new JSONObject(body)));
        server.route("/sdk/verify", (body, base) -> orders.verify(new JSONObject(body)));
    }

    private String order(JSONObject order) throws Exception {
        JSONObject info = new JSONObject();
        if (order.optString("user_id").isEmpty() || order.optString("product_id").isEmpty()) {
            info.put("result", "0").put("msg", "no user or no product");
        } else {
            String payNo = "P" + System.currentTimeMillis() + "-" + payNos.incrementAndGet();
            issued.put(payNo, order);
            info.put("result", "1").put("pay_no", payNo).put("product_id", order.getString("product_id"));
        }
        return new JSONObject().put("orderInfo", info).toString();
    }

    private String verify(JSONObject request) throws Exception {
        String payNo = request.optString("pay_no");
        JSONObject order = issued.get(payNo);
        JSONObject purchase = new JSONObject(request.optString("purchase_data", "{}"));
        if (order == null || !payNo.equals(purchase.optString("obfuscatedProfileId"))
                || !order.getString("product_id").equals(purchase.optString("productId"))) {
            return new JSONObject().put("result", "0").put("msg", "no such order for this purchase").toString();
        }
        return new JSONObject().put("result", "1").put("versifyResult", "购买成功")
                .put("national_amount", order.getString("amount")).put("currency_flag", "USD").toString();
    }
}
