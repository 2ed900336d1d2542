/*
 * Feeds parsed answers straight into LoginHttpCb, RegisterHttpCb and FBLoginHttpCb and records, as
 * text, what reaches their listeners. Login and register behave alike: result 1 stores the answer
 * as GameSDK.userInfo and reports success, and a transport failure passes its code and message
 * through. FBLoginHttpCb stores an accepted message as fbMessage. On a refusal it reports 107 with
 * the tips, otherwise the errcode and msg, otherwise 0.
 */
package zty.sdk.http;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zty.sdk.game.GameSDK;
import zty.sdk.listener.LoginListener;
import zty.sdk.listener.RegisterListener;
import zty.sdk.listener.thirdLoginListener;
import zty.sdk.model.FBMessage;
import zty.sdk.model.UserInfos;

/** How the login, register and third-party login answers reach the screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginCallbacksTest {

    private final List<String> heard = new ArrayList<>();
    /**
     * The GameSDK singleton is shared state: the callbacks write userInfo and fbMessage into it,
     * and the assertSame checks read them back.
     */
    private final GameSDK sdk = GameSDK.getOkInstance();

    @Test
    public void loginAndRegisterPassAResultOf1OnAndRefuseWithTheTipsAs107ElseTheMessage() {
        HttpCallback<UserInfos> login = new LoginHttpCb(new LoginListener() {
            @Override
            public void onLoginSuccess(UserInfos info) {
                heard.add("login " + info.getUserId());
            }

            @Override
            public void onFailure(int code, String msg) {
                heard.add(code + " " + msg);
            }
        });
        HttpCallback<UserInfos> register = new RegisterHttpCb(new RegisterListener() {
            @Override
            public void onRegisterSuccess(UserInfos info) {
                heard.add("register " + info.getUserId());
            }

            @Override
            public void onFailure(int code, String msg) {
                heard.add(code + " " + msg);
            }
        });
        for (HttpCallback<UserInfos> callback : asList(login, register)) {
            UserInfos ok = answer(1, null, null);
            callback.onSuccess(ok);
            assertSame(ok, sdk.userInfo);
            // Result 0 without tips fails with code 0 and the message as given.
            callback.onSuccess(answer(0, "账号已被注册", null));
            // When tips is set, the code becomes 107 and the tips replace the message "ignored".
            callback.onSuccess(answer(2, "ignored", "维护中"));
            callback.onFailure(101, "network");
        }
        assertEquals(asList("login 9", "0 账号已被注册", "107 维护中", "101 network",
                "register 9", "0 账号已被注册", "107 维护中", "101 network"), heard);
    }

    @Test
    public void thirdPartyLoginRefusesWithTheTipsAs107ElseTheErrcodeElse0() throws Exception {
        FBLoginHttpCb callback = new FBLoginHttpCb(new thirdLoginListener() {
            @Override
            public void thirdLoginSuccess(FBMessage message) {
                heard.add("ok " + message.getRows());
            }

            @Override
            public void thirdLoginFailure(int code, String msg) {
                heard.add(code + " " + msg);
            }
        });
        FBMessage ok = message("{ret:true, rows:{ACCOUNT_ID:'5'}}");
        callback.onSuccess(ok);
        assertSame(ok, sdk.fbMessage);
        // Tips win over errcode and msg, which gives 107.
        callback.onSuccess(message("{ret:false, tips:'维护中', errcode:'12', msg:'m'}"));
        // Without tips, the errcode string is parsed into the code and msg becomes the message.
        callback.onSuccess(message("{ret:false, errcode:'12', msg:'第三方账号信息不全'}"));
        // An errcode of 'null' here, and a missing errcode on the next line, both fall back to
        // code 0.
        callback.onSuccess(message("{ret:false, errcode:'null', msg:'m'}"));
        callback.onSuccess(message("{ret:false, msg:'m'}"));
        // A null message reaches neither listener method: the expected list has five entries for
        // six calls.
        callback.onSuccess(null);
        assertEquals(asList("ok {\"ACCOUNT_ID\":\"5\"}", "107 维护中", "12 第三方账号信息不全", "0 m", "0 m"), heard);
    }

    private static UserInfos answer(int result, String message, String tips) {
        // Every answer carries user id 9, which the success lines show as "login 9" and "register
        // 9".
        UserInfos info = new UserInfos(9, "name");
        info.setResult(result);
        info.setMessage(message);
        info.setTips(tips);
        return info;
    }

    private static FBMessage message(String json) throws Exception {
        // The test JSON uses unquoted keys and single quotes, which org.json's JSONObject accepts.
        return new FBMessage(new JSONObject(json));
    }
}
