package c.a.a.a;

/**
 * 支付时的角色信息（AgGameSdk.startPay 的第三个参数）
 */
public class c_2 {
}
