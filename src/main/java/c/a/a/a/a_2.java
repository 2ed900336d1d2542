package c.a.a.a;

/**
 * 初始化参数（AgGameSdk.initSDK）：游戏通过它得知初始化结果
 */
public abstract class a_2 {

	/** 初始化成功，deviceId 为服务器分配的设备 id */
	public abstract void onInitSuccess(String deviceId);

	/** 初始化失败 */
	public abstract void onInitFailure(int code, String msg);
}
