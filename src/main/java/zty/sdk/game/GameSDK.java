/*
 * Process-wide singleton that holds the state shared by the SDK's screens and talks to the game
 * server. initInApplication, or initSDK falling back to it, creates the instance and sets the
 * server base URL. init then posts device data to /init, and the stored InitializeResult supplies
 * the URLs for later login, register, payment, verify and role requests, which therefore need a
 * successful init first. The cached account lives in memory and in LocalStorage through
 * saveLoginAccount. Payment takes two steps: startPay records the order, and payOrder completes it
 * and posts it.
 */
package zty.sdk.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.Toast;

import c.a.a.a.a_2;
import c.a.a.a.b_2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.json.JSONException;

import java.util.Random;

import zty.sdk.activity.LoginActivity;
import zty.sdk.activity.PaymentActivity;
import zty.sdk.activity.UserCenterActivity;
import zty.sdk.google.GooglePayPatch;
import zty.sdk.http.FBLoginHttpCb;
import zty.sdk.http.GoogleOrderInfoHttpCb;
import zty.sdk.http.HttpCallback;
import zty.sdk.http.HttpRequestPlus;
import zty.sdk.http.HttpsSpecialized;
import zty.sdk.http.InitializeHttpCb;
import zty.sdk.http.LoginHttpCb;
import zty.sdk.http.RegisterHttpCb;
import zty.sdk.http.ResponseParser;
import zty.sdk.listener.ChangeUsnListener;
import zty.sdk.listener.InitializeListener;
import zty.sdk.listener.LoginListener;
import zty.sdk.listener.OrderverifyListener;
import zty.sdk.listener.RegisterListener;
import zty.sdk.listener.orderverIfyHttpCb;
import zty.sdk.listener.thirdLoginListener;
import zty.sdk.model.AppEvent;
import zty.sdk.model.FBMessage;
import zty.sdk.model.FindPsdMessage;
import zty.sdk.model.GoogleOrderInfo;
import zty.sdk.model.InitPostData;
import zty.sdk.model.InitializeResult;
import zty.sdk.model.NativeAccountInfor;
import zty.sdk.model.RoleInfo;
import zty.sdk.model.Row;
import zty.sdk.model.UserInfos;
import zty.sdk.model.UserModelInfo;
import zty.sdk.utils.ArtGameHttpUtils;
import zty.sdk.utils.BackstageTask;
import zty.sdk.utils.CommonUtil;
import zty.sdk.utils.DeviceInfoUtil;
import zty.sdk.utils.Helper;
import zty.sdk.utils.LocalStorage;
import zty.sdk.utils.LogUtil;
import zty.sdk.utils.StringUtil;

/**
 * 游戏 SDK 的单例：初始化、登录、支付、角色、评价，以及各界面共用的状态
 */
public class GameSDK {

	/** 平台：android */
	private static final int PLATFORM = 1;
	/**
	 * Sent as the sdkVersion of every reported event.
	 */
	private static final String SDK_VERSION = "1.2.1";

	/**
	 * Set by initInApplication. The static entry points dereference it, so they can run only after
	 * that.
	 */
	private static GameSDK instance;

	public static String packageName;

	/**
	 * The Application when created through initInApplication. It is used for toasts, storage, role
	 * reports and starting LoginActivity.
	 */
	private final Context context;
	/** 登录各界面之间传递的状态 */
	public UserModelInfo info = new UserModelInfo();

	private GameSDK(Context context) {
		this.context = context;
		// Restores the account saved by saveLoginAccount on an earlier run, so LoginActivity can
		// log in automatically at startup.
		account = JSON.parseObject(LocalStorage.getInstance(context).getString(ACCOUNT_KEY), NativeAccountInfor.class);
	}

	/** 初始化之前为 null */
	public static GameSDK getOkInstance() {
		return instance;
	}

	public void makeToast(String msg) {
		// Uses the stored context, so any page can call it, but it must run on a thread with a
		// Looper, normally the main thread.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 向游戏服务器发请求（POST body），结果在主线程交给 callback。须在主线程调用。
	 * 初始化、登录、注册、下单、角色上报都经由这里（验证订单走 HttpsSpecialized）。
	 */
	private <T> HttpRequestPlus<T> request(Context context, String url, String body, ResponseParser<T> parser,
			HttpCallback<T> callback, boolean showProgress) {
		HttpRequestPlus<T> task = new HttpRequestPlus<T>(context, parser, callback, showProgress);
		// The URL and body are passed to execute in that order.
		task.execute(url, body);
		return task;
	}

	/** 把返回的 JSON 解析成 type 的对象 */
	private static <T> ResponseParser<T> json(final Class<T> type) {
		return new ResponseParser<T>() {
			@Override
			public T getResponse(String body) {
				// fastjson maps the JSON fields onto the properties of type by name.
				return JSON.parseObject(body, type);
			}
		};
	}

	// ------------------------------- 初始化 -------------------------------

	public String deviceId;
	/** 公告页地址 */
	public String noturl;
	public boolean isFirstIn = true;
	/**
	 * Static, so it outlives a replaced instance. Set from the init result's loginCache, where 1
	 * means on.
	 */
	public static boolean useLoginCache;
	public String gameId;
	/** 初始化返回：各请求的地址、上报开关 */
	private InitializeResult initResult;

	public static void initInApplication(Application application) {
		instance = new GameSDK(application);
		// Calling this again replaces the instance and drops everything it held, including info,
		// the cached order and the login callback.
		Constants.SERVER_URL = "http://" + application.getString(Helper.getResStr(application, "skey")) + ".com:8080/sdk";
	}

	public static void initSDK(Activity activity, a_2 initInfo) {
		// Lets a game skip initInApplication. The Activity's Application is used, so the instance
		// does not hold the Activity.
		if (instance == null) {
			initInApplication(activity.getApplication());
		}
		instance.init(activity, initInfo);
	}

	private void init(final Activity activity, final a_2 initInfo) {
		// sendEvent and submitRole later parse gameId with Integer.parseInt, so the game_id
		// resource must be numeric.
		gameId = activity.getString(Helper.getResStr(activity, "game_id"));
		InitPostData data = new InitPostData();
		data.setPackageId(DeviceInfoUtil.getPackageName(activity));
		data.setPlatform(PLATFORM);
		data.setImei(DeviceInfoUtil.getPhoneIMEI(activity));
		data.setDeviceId(LocalStorage.getInstance(activity).getString("device_id"));
		data.setModel(Build.MODEL);
		data.setOsVersion(Build.VERSION.SDK_INT);
		data.setNetworkType(DeviceInfoUtil.getNetworkType(activity));
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		data.setScreenWidth(metrics.widthPixels);
		data.setScreenHeight(metrics.heightPixels);
		data.setGameid(gameId);
		data.setAndroidId(DeviceInfoUtil.getAndroidId(activity));
		CommonUtil.reportEvent(activity, 1, AppEvent.EventType.INIT_REQ, this, null, null, null);
		request(activity, Constants.SERVER_URL + "/init", data.toJsonString(), json(InitializeResult.class),
				new InitializeHttpCb(new InitializeListener() {
					@Override
					public void onInitSuccess(InitializeResult result) {
						// Stored first, because sendEvent two lines below and every later request
						// URL read initResult.
						initResult = result;
						noturl = result.getNotUrl();
						useLoginCache = result.getLoginCache() == 1;
						CommonUtil.reportEvent(activity, 1, AppEvent.EventType.INIT_RESP, GameSDK.this, null, null, null);
						// Unlike CommonUtil.reportEvent, this goes to the init result's reportUrl,
						// and only when reportLog is 1.
						sendEvent(AppEvent.EventType.INIT_RESP, new AppEvent.EventResult(1));
						GooglePayPatch.getInstance().start(activity);
						initInfo.onInitSuccess(result.getDeviceId());
					}

					@Override
					public void onFailure(int code, String msg) {
						// On failure nothing is stored: only the failure event is reported and the
						// game gets the code and message.
						CommonUtil.reportEvent(activity, 0, AppEvent.EventType.INIT_RESP, GameSDK.this, null, null, null);
						initInfo.onInitFailure(code, msg);
					}
				}, activity), false);
	}

	/**
	 * 上报事件到游戏服务器（初始化返回的 reportUrl，reportLog 为 1 时），在后台线程发送
	 */
	private void sendEvent(AppEvent.EventType eventType, AppEvent.EventResult eventResult) {
		// Skips the event without a trace in any of three cases: no init result yet, reportLog
		// other than 1, or an empty report URL.
		if (initResult == null || initResult.getReportLog() != 1 || StringUtil.isEmpty(initResult.getReportUrl())) {
			return;
		}
		final String url = initResult.getReportUrl();
		// The body is built on the calling thread, so gameId and deviceId are read before the
		// background hop. A non-numeric gameId throws NumberFormatException here.
		final String body = JSON.toJSONString(new AppEvent.Builder()
				.setDeviceCode(DeviceInfoUtil.getPhoneIMEI(context))
				.setDeviceId(deviceId)
				.setEventId(eventType.getEventId())
				.setEventResult(eventResult)
				.setGameId(Integer.parseInt(gameId))
				.setPlatform(PLATFORM)
				.setSdkVersion(SDK_VERSION)
				.build());
		// Only the network send runs on BackstageTask, off the caller's thread.
		BackstageTask.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				ArtGameHttpUtils.sendEvent(url, body);
			}
		});
	}

	/** 登录成功后调用：初始化返回了 afdf 时，以它为事件名向 AppsFlyer 上报 */
	public void reportAfdfEvent() {
		// Nothing is sent before init or when afdf is empty.
		if (initResult != null && !StringUtil.isEmpty(initResult.getAfdf())) {
			CommonUtil.reportAfEvent(context, initResult.getAfdf(), 1);
		}
	}

	// ------------------------------- 登录、注册、第三方登录 -------------------------------

	public boolean isChange;
	public UserInfos userInfo;
	public FBMessage fbMessage;
	public HttpRequestPlus<?> mRequest;
	/** 游戏的登录回调 */
	private b_2 loginInfo;

	/** 打开登录界面，登录成功后 info 收到用户 id 和 sign */
	public static void Login(b_2 info) {
		// Each Login call overwrites the callback, so only the latest one is notified by
		// notifyLoginSuccess.
		instance.loginInfo = info;
		// FLAG_ACTIVITY_NEW_TASK is needed because context is the Application, not an Activity.
		instance.context.startActivity(new Intent(instance.context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** 切换登录：忘掉缓存的账号，打开登录界面（isChange 时直接到账号登录页） */
	public static void ChangeLogin(Activity activity) {
		// Cleared first, so LoginActivity finds no account and shows the first-entry page unless
		// isChange is set.
		instance.saveLoginAccount(null);
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}

	/** 切换账号 */
	public static void ChangeUsn(Activity activity, ChangeUsnListener listener, boolean isDialogShow) {
		// Set before opening, so LoginActivity's onCreate sees it; onCreate clears it again.
		instance.isChange = true;
		ChangeLogin(activity);
	}

	public void login(String usn, String psd, LoginListener listener, Activity activity, boolean showProgress) {
		// loginUrl comes from initResult, so this needs a successful init.
		request(activity, initResult.getLoginUrl(), accountBody("loginAccount", usn, "password", psd),
				json(UserInfos.class), new LoginHttpCb(listener), showProgress);
	}

	/** 注册；绑定（升级游客账号）时带上当前账号的 id */
	public void register(String usn, String psd, String email, RegisterListener listener, Activity activity, boolean isAuto) {
		// needUpgrade alone decides whether the bind id is sent. With no cached account the id is
		// null, and fastjson leaves null values out of the body.
		String bindUserId = info.isNeedUpgrade() && account != null ? account.getUserid() : null;
		request(activity, initResult.getRegisterUrl(), accountBody("loginAccount", usn, "password", psd, "email", email,
				"isAuto", isAuto, "bindUserId", bindUserId), json(UserInfos.class), new RegisterHttpCb(listener), false);
	}

	/** 快速（游客）注册：账号和密码由服务器生成 */
	public void qresgist(thirdLoginListener listener, Activity activity) {
		// With no pairs, the body carries only deviceId and gameId.
		request(activity, initResult.getServerUrl() + "/quick", accountBody(), FB_MESSAGE, new FBLoginHttpCb(listener), false);
	}

	public void thirdLogin(String thirdId, String thirdType, String thirdName, thirdLoginListener listener, Activity activity) {
		// Shows progress while waiting, unlike quick registration.
		request(activity, initResult.getServerUrl() + "/third", accountBody("thirdId", thirdId, "thirdType", thirdType,
				"thirdName", thirdName), FB_MESSAGE, new FBLoginHttpCb(listener), true);
	}

	/** 修改密码，服务器返回 {ret, msg} */
	public void changePassword(String usn, String oldPsd, String newPsd, HttpCallback<FindPsdMessage> callback, Activity activity) {
		request(activity, initResult.getChangePasswordUrl(), accountBody("loginAccount", usn, "password", oldPsd,
				"newPassword", newPsd), json(FindPsdMessage.class), callback, true);
	}

	/** 账号请求的内容：成对的键和值，另带设备号和游戏编号 */
	private String accountBody(Object... pairs) {
		// Example: accountBody("loginAccount", "u1", "password", "p") gives one JSON object with
		// deviceId, gameId, loginAccount u1 and password p. Keys must be Strings at even
		// positions, and an odd count throws ArrayIndexOutOfBoundsException at the last key. A
		// pair keyed deviceId or gameId replaces the default, because it is put later.
		JSONObject body = new JSONObject();
		body.put("deviceId", deviceId);
		body.put("gameId", gameId);
		for (int i = 0; i < pairs.length; i += 2) {
			body.put((String) pairs[i], pairs[i + 1]);
		}
		return body.toJSONString();
	}

	/**
	 * Parsed with org.json rather than fastjson, because FBMessage is built from an org.json
	 * JSONObject. Malformed JSON gives null.
	 */
	private static final ResponseParser<FBMessage> FB_MESSAGE = new ResponseParser<FBMessage>() {
		@Override
		public FBMessage getResponse(String body) {
			try {
				return new FBMessage(new org.json.JSONObject(body));
			} catch (JSONException e) {
				return null;
			}
		}
	};

	/** length 位随机数字 */
	public static String getNo(int length) {
		// Example: getNo(4) can return "0371", because each digit is appended as a character and
		// leading zeros are kept. A length of 0 or less gives no digits.
		Random random = new Random();
		StringBuilder no = new StringBuilder();
		for (int i = 0; i < length; i++) {
			no.append(random.nextInt(10));
		}
		return no.toString();
	}

	/** 通知游戏登录成功 */
	public void notifyLoginSuccess(int userId, String sign) {
		// Does nothing if Login was never called on this instance.
		if (loginInfo != null) {
			loginInfo.onLoginSuccess(userId, sign);
		}
	}

	// ------------------------------- 账号缓存 -------------------------------

	private static final String ACCOUNT_KEY = "login_account";
	/** 缓存的登录账号，null 为没有；下次启动时从本地读回 */
	public NativeAccountInfor account;

	/**
	 * 缓存并保存登录账号（null 时清除）。账号没有 sign 时取刚才登录的结果里的：
	 * 登录、注册的在 userInfo，快速注册、第三方登录的在 fbMessage
	 */
	public void saveLoginAccount(NativeAccountInfor account) {
		// The sign is filled in only when the caller left it null; an existing sign is kept.
		if (account != null && account.getSign() == null) {
			// userInfo wins when its user id, as a string, matches the account's, so userId 1024
			// matches userid "1024". Otherwise, when fbMessage is set, the sign comes from its
			// rows parsed as a Row.
			if (userInfo != null && String.valueOf(userInfo.getUserId()).equals(account.getUserid())) {
				account.setSign(userInfo.getSign());
			} else if (fbMessage != null) {
				account.setSign(JSON.parseObject(fbMessage.getRows(), Row.class).getSign());
			}
		}
		this.account = account;
		// Memory and storage are updated together, so the next launch's constructor reads back
		// this same account.
		LocalStorage.getInstance(context).putString(ACCOUNT_KEY, account == null ? "" : JSON.toJSONString(account));
	}

	// ------------------------------- 用户中心 -------------------------------

	public static void entryPlatForm(Activity activity) {
		activity.startActivity(new Intent(activity, UserCenterActivity.class));
	}

	// ------------------------------- 支付、订单验证 -------------------------------

	/** 没有进行中的支付时为 true */
	public static boolean isEndPay = true;
	/** 订单金额 */
	public String serverMoney;
	/** 游戏传来的订单，下单时发给游戏服务器 */
	private JSONObject order;

	/** 记下游戏的订单，打开支付界面 */
	public static void startPay(Activity activity, String serverId, int rate, String roleId, String productId, String money,
			String extra, String productName, int count, String unit) {
		instance.serverMoney = money;
		// Each startPay replaces the order, so only the latest call's order can be paid.
		instance.order = new JSONObject().fluentPut("server_id", serverId).fluentPut("rate", rate).fluentPut("role_id", roleId)
				.fluentPut("product_id", productId).fluentPut("amount", money).fluentPut("extra", extra)
				.fluentPut("product_name", productName).fluentPut("count", count).fluentPut("unit", unit);
		CommonUtil.reportEvent(activity, 1, AppEvent.EventType.CP_CALL_FUN_FZ, instance, null, null, null);
		activity.startActivity(new Intent(activity, PaymentActivity.class));
	}

	/** 按支付方式在游戏服务器下单；返回的订单号和商品由 GoogleOrderInfoHttpCb 交给 google 支付 */
	public void payOrder(Activity activity, String payway) {
		// Adds the pay way, game id, device id and user id to the order from startPay, so startPay
		// must come first. user_id is empty when no account is cached. Repeated calls overwrite
		// these keys in the same object.
		order.fluentPut("pay_way", payway).fluentPut("game_id", gameId).fluentPut("device_id", deviceId)
				.put("user_id", account != null ? account.getUserid() : "");
		CommonUtil.reportEvent(activity, 1, AppEvent.EventType.FZ_REQ, this, null, null, null);
		// Shows a progress dialog while the order is placed.
		request(activity, initResult.getPayServerUrl(), order.toJSONString(), json(GoogleOrderInfo.class),
				new GoogleOrderInfoHttpCb(activity), true);
	}

	/** 向游戏服务器验证 google 订单（可在任意线程调用） */
	public void verifyOrder(String purchaseData, String dataSignature, String payNo, boolean isMissOrder,
			OrderverifyListener listener, Context context) {
		String body = new JSONObject().fluentPut("purchase_data", purchaseData).fluentPut("data_signature", dataSignature)
				.fluentPut("pay_no", payNo).fluentPut("game_id", gameId).toJSONString();
		// The response is not parsed here. The identity parser hands the raw text to
		// orderverIfyHttpCb, which also gets the purchase data, signature, pay number and
		// missed-order flag.
		new HttpsSpecialized<String>(context, new ResponseParser<String>() {
			@Override
			public String getResponse(String response) {
				return response;
			}
		}, new orderverIfyHttpCb(purchaseData, dataSignature, payNo, isMissOrder, listener, context))
				.fetchData(initResult.getServerUrl() + "/verify", body, false);
	}

	// ------------------------------- 角色上报 -------------------------------

	/** 把角色信息（带游戏 id 和已登录用户的 id）发给游戏服务器；未登录时不上报 */
	public static void submitRole(String serverId, String serverName, String roleId, String roleName, int roleLevel,
			int roleVipLevel) {
		// 每种登录（账号、快速注册、第三方、缓存）都会留下 account
		if (instance.account == null) {
			LogUtil.d("GameSDK", "角色上报：未登录");
			return;
		}
		// userid is stored as a string and parsed here, so a non-numeric id throws
		// NumberFormatException.
		RoleInfo role = new RoleInfo(instance.gameId, Integer.parseInt(instance.account.getUserid()), serverId, serverName, roleId,
				roleName, roleLevel, roleVipLevel);
		// Sent with the stored context and no progress; the outcome is only logged.
		instance.request(instance.context, instance.initResult.getServerUrl() + "/role", JSON.toJSONString(role),
				json(JSONObject.class), new HttpCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject result) {
						LogUtil.d("GameSDK", "角色上报：" + result);
					}

					@Override
					public void onFailure(int code, String msg) {
						LogUtil.d("GameSDK", "角色上报失败：" + code + " " + msg);
					}
				}, false);
	}

	// ------------------------------- 评价 -------------------------------

	/** 打开本游戏在应用商店的页面，供玩家评价 */
	public static void aGReview(Context context) {
		// The store page is built from the running app's package name, so each build opens its own
		// listing.
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
		// NEW_TASK lets this be called with a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
