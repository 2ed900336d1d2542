package c.a.a.a;

/**
 * 登录参数（AgGameSdk.Login）：游戏通过它得知登录的用户 id 和签名
 */
public abstract class b_2 {

	public abstract void onLoginSuccess(int userId, String sign);
}
