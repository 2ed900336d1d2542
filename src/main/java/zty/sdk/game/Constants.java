package zty.sdk.game;

public class Constants {

	/** 游戏服务器地址："http://" + skey + ".com:8080/sdk"，由 GameSDK.initInApplication 和闪屏页按 skey 设置 */
	public static String SERVER_URL;

	/** 已上报的 google 订单 token 文件 */
	public static String order_file_name = "zty_google_orders";

	/** 系统错误 */
	public static int ERROR_CODE_SYS = 101;
	/** 无网络 */
	public static int ERROR_CODE_NET = 102;
	/** 返回空对象 */
	public static int ERROR_NULL_OBJECT = 103;
}
