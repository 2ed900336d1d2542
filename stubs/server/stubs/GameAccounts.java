/*
 * Keeps accounts in memory, keyed by name, and answers every account route from the one
 * GameAccounts that routes creates. Each handler is synchronized on it, so a name check and the
 * following put or remove happen as one step. Ids come from a static counter starting above 10000,
 * so the first account gets 10001.
 */
package stubs;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game server stand-in's account endpoints (see GameServer): register, login, quick (guest)
 * register, third-party login and password change, accounts kept in memory by name. A refusal
 * carries the text the SDK checks for. Login and register answer a UserInfos
 * ({result, message, userId, loginAccount, sign, ...}); quick register and third-party login a
 * FBMessage ({ret, msg, rows: Row}); the password change {ret, msg}. Each login gets a new sign.
 */
final class GameAccounts {

    /** Wrong passwords allowed before the count of tries left reaches 0. */
    private static final int TRIES = 5;

    private static final class Account {
        final int id = IDS.incrementAndGet();
        String name;
        String password;
        boolean guest;
        int fails;

        Account(String name, String password, boolean guest) {
            this.name = name;
            this.password = password;
            this.guest = guest;
        }
    }

    private static final AtomicInteger IDS = new AtomicInteger(10000);
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Random random = new Random();

    static void routes(GameServer server) {
        GameAccounts gameAccounts = new GameAccounts();
        server.route("/sdk/register", (body, base) -> gameAccounts.register(new JSONObject(body)));
        server.route("/sdk/login", (body, base) -> gameAccounts.login(new JSONObject(body)));
        server.route("/sdk/quick", (body, base) -> gameAccounts.quick());
        server.route("/sdk/third", (body, base) -> gameAccounts.third(new JSONObject(body)));
        server.route("/sdk/password", (body, base) -> gameAccounts.password(new JSONObject(body)));
    }

    private synchronized String register(JSONObject body) throws JSONException {
        String name = body.optString("loginAccount");
        if (!name.matches("[A-Za-z0-9_]+")) {
            return refused("不能包含特殊字符或中文！");
        }
        if (accounts.containsKey(name)) {
            return refused("账号已被注册");
        }
        // binding a guest account: the guest keeps its id and takes the name and password
        Account account = null;
        for (Account guest : accounts.values()) {
            if (guest.guest && String.valueOf(guest.id).equals(body.optString("bindUserId"))) {
                account = accounts.remove(guest.name);
            }
        }
        if (account == null) {
            account = new Account(name, null, false);
        }
        account.name = name;
        account.password = body.optString("password");
        account.guest = false;
        accounts.put(name, account);
        return userInfo(account);
    }

    private synchronized String login(JSONObject body) throws JSONException {
        Account account = accounts.get(body.optString("loginAccount"));
        if (account == null) {
            return refused("账号不存在，请确认是否输入正确账号");
        }
        if (!account.password.equals(body.optString("password"))) {
            account.fails++;
            // The count shown is TRIES minus the wrong tries so far, floored at 0: the fifth and
            // every later wrong try report 0. Nothing here ever locks the account.
            return refused("密码错误，您还可以输入" + Math.max(0, TRIES - account.fails) + "次");
        }
        account.fails = 0;
        return userInfo(account);
    }

    private synchronized String quick() throws JSONException {
        String name;
        do {
            name = "uj" + digits(9);
        } while (accounts.containsKey(name));
        Account account = new Account(name, digits(8), true);
        accounts.put(name, account);
        return row(account);
    }

    private synchronized String third(JSONObject body) throws JSONException {
        String type = body.optString("thirdType");
        String id = body.optString("thirdId");
        if (type.isEmpty() || id.isEmpty()) {
            return answer(false, "第三方账号信息不全");
        }
        String name = type + "_" + id;
        Account account = accounts.computeIfAbsent(name, n -> new Account(n, digits(8), false));
        return row(account);
    }

    private synchronized String password(JSONObject body) throws JSONException {
        Account account = accounts.get(body.optString("loginAccount"));
        if (account == null) {
            return answer(false, "账号不存在，请确认是否输入正确账号");
        }
        if (!account.password.equals(body.optString("password"))) {
            return answer(false, "原密码错误");
        }
        account.password = body.optString("newPassword");
        return answer(true, "密码修改成功");
    }

    private static String answer(boolean ret, String msg) throws JSONException {
        return new JSONObject().put("ret", ret).put("msg", msg).toString();
    }

    private static String refused(String message) throws JSONException {
        return new JSONObject().put("result", 0).put("message", message).toString();
    }

    private static String userInfo(Account account) throws JSONException {
        return new JSONObject().put("result", 1).put("userId", account.id).put("loginAccount", account.name)
                .put("sign", sign()).put("isAuto", account.guest ? 1 : 0).put("needUpgrad", String.valueOf(account.guest))
                .put("vip_level", 0).toString();
    }

    private static String row(Account account) throws JSONException {
        JSONObject row = new JSONObject().put("LOGIN_ACCOUNT", account.name).put("pass", account.password)
                .put("ACCOUNT_ID", String.valueOf(account.id)).put("isAuto", account.guest ? 1 : 0)
                .put("bindstatus", "0").put("needUpgrade", String.valueOf(account.guest)).put("viplevel", 0)
                .put("sign", sign());
        return new JSONObject().put("ret", true).put("rows", row).toString();
    }

    private static String sign() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private String digits(int length) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < length; i++) {
            digits.append(random.nextInt(10));
        }
        return digits.toString();
    }
}
