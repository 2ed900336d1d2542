/*
 * Runs a background loop that finds Google Play in-app purchases not yet sent for verification,
 * sends them to the game server through GameSDK, and consumes those in the purchased state. start
 * builds a BillingClient, and once setup succeeds it schedules queryAndConsumePurchase on the
 * shared Timer every minute. Each history record whose token GoogleOrderManager has not marked
 * goes through verifyOrder, which reports request and response events around GameSDK.verifyOrder.
 * Its callbacks mark the token, so later passes skip it. isRun and billingClient are shared
 * between start and the billing callbacks.
 */
package zty.sdk.google;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

import zty.sdk.game.GameSDK;
import zty.sdk.listener.OrderverifyListener;
import zty.sdk.model.AppEvent;
import zty.sdk.utils.CommonUtil;
import zty.sdk.utils.LogUtil;

public class GooglePayPatch {
	private static final String tag = "GooglePayPatch";
	
	private BillingClient		billingClient;
	private Timer			mTimer;
	private TimerTask 		mTimerTask;
	private boolean			isRun;
	private final int		consumeImmediately = 0;
	private Context 		applicationContext;
	private static final GooglePayPatch instance; 
	
	static { 
		// Created eagerly in the static block, so every getInstance call returns this same object,
		// with its one Timer.
		instance = new GooglePayPatch(); 
	}
	
	public static GooglePayPatch getInstance() { 
        return instance; 
    } 
	
	private GooglePayPatch() {
		isRun = false;
		billingClient = null;
		// One Timer lives as long as the singleton, and each successful billing setup schedules a
		// task on this same Timer.
		mTimer = new Timer();
	}
	
	/**
	 * Asks Google Play to consume the purchase identified by its token; billingClient must already
	 * have been built by start.
	 */
	private void consumePuchase(Purchase purchase, final int pos) {
		ConsumeParams.Builder params = ConsumeParams.newBuilder();
		params.setPurchaseToken(purchase.getPurchaseToken());
		// 此处要确定是否是消耗型，这里默认为消耗型
		billingClient.consumeAsync(params.build(), new ConsumeResponseListener(){
			@Override
			public void onConsumeResponse(BillingResult billingResult, String outToken) {
				billingResult.getResponseCode();
		    }
		});
	}
	
	private void queryAndConsumePurchase() {
		LogUtil.i(tag, "start query google history purchase...");
		// Runs on the Timer thread, and the history arrives later in the listener below.
		billingClient.queryPurchaseHistoryAsync("inapp", new PurchaseHistoryResponseListener(){
			@Override
			public void onPurchaseHistoryResponse(BillingResult billingResult,
					List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
				LogUtil.i(tag, "query google history purchase response ...");
				// Only response code 0 with a non-null list is processed; any other code, or a
				// null list, just logs and waits for the next one-minute pass.
				if (billingResult.getResponseCode() == 0
						&& purchaseHistoryRecordList != null) {
					LogUtil.i(tag, "query google history purchase: result not null - " + purchaseHistoryRecordList.size());
					for (PurchaseHistoryRecord purchase : purchaseHistoryRecordList) {
						try {
							// Each history record is rebuilt as a Purchase from its JSON and
							// signature so that its token, order id, state and account identifiers
							// can be read; a JSONException skips only that record.
							Purchase record  = new Purchase(purchase.getOriginalJson(), purchase.getSignature());
							String token = record.getPurchaseToken();
							String orderId = "";
							// A null or empty order id is left empty but the record is still
							// checked, reported and consumed.
							if(record.getOrderId() != null && record.getOrderId().length() > 0){
								orderId = record.getOrderId();
							}else{
								LogUtil.i(tag, "query google history purchase: purchase.getOrderId() = null : " + record.getOriginalJson());
							}
							LogUtil.i(tag, "query google history purchase: " + orderId);
							String pay_no = "";
							String phoneNum  = "";
							if (record.getAccountIdentifiers().getObfuscatedProfileId() != null) {
								pay_no = record.getAccountIdentifiers().getObfuscatedProfileId();
								LogUtil.i(tag, "---Patch query---purchase.getAccountIdentifiers().getObfuscatedProfileId() = " + pay_no);
							} else {
								LogUtil.i(tag, "---Patch query---purchase.getAccountIdentifiers().getObfuscatedProfileId() = null ");
							}	
							
							if (record.getAccountIdentifiers().getObfuscatedAccountId() != null) {
								phoneNum = record.getAccountIdentifiers().getObfuscatedAccountId();
								LogUtil.i(tag, "---Patch query---purchase.getAccountIdentifiers().getObfuscatedAccountId() = " + phoneNum);
							} else {
								LogUtil.i(tag, "---Patch query---purchase.getAccountIdentifiers().getObfuscatedAccountId() = null ");
							}
							LogUtil.i(tag, "query google history purchase: " + orderId + " : " + pay_no);
							// The token check gives one verification per purchase, because
							// verifyOrder's callbacks add the token on both success and failure,
							// so later passes log it as already reported.
							if(!GoogleOrderManager.getInstance().isTokenReported(token)) {
								LogUtil.i(tag, "query google history purchase: " + orderId + " : " + pay_no + " : report");
								LogUtil.i(tag, "query google history purchase: " + orderId + " : " + pay_no + " : " + record.getOriginalJson());
								verifyOrder(token, orderId, record.getOriginalJson(), record.getSignature(), pay_no, true);
							} else {
								LogUtil.i(tag, "query google history purchase: " + orderId + " : " + pay_no + " : has reported");
							}
							// 1 = purchased
							if (record.getPurchaseState() == 1){
								LogUtil.i(tag, "query google history purchase: consume ");
								consumePuchase(record, consumeImmediately);
							} else {
								LogUtil.i(tag, "query google history purchase: not consume ");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					LogUtil.i(tag, "query google history purchase: result null!");
				}
			}
		});
	}
	
	/**
	 * From the history query, the third and fourth arguments carry the purchase's original JSON
	 * and its signature, passed to GameSDK.verifyOrder in that order; isMissOrder picks the
	 * patch-order or the regular result event types.
	 */
	private void verifyOrder(final String token, final String orderId, final String signature, final String signatureAlgorithm, final String pay_no, final boolean isMissOrder) {
		// Any exception from event reporting is swallowed, so verification below still starts.
		try {
			if (isMissOrder) {
				CommonUtil.reportEvent(applicationContext, 1, AppEvent.EventType.PATCH_ORDER_REQ, GameSDK.getOkInstance(), pay_no, orderId, null);
			} else {
				CommonUtil.reportEvent(applicationContext, 1, AppEvent.EventType.REPORT_FZ_RESULT_REQ, GameSDK.getOkInstance(), pay_no, orderId, null);
			}
		} catch (Exception e) {

		}
		GameSDK.getOkInstance().verifyOrder(signature, signatureAlgorithm, pay_no, isMissOrder, new OrderverifyListener() {
			@Override
			public void onFailure(int errcode, String msg) {
				LogUtil.i(tag,"补单验证失败--："+errcode + "<-errorMessage>" + msg);
				// Failure also marks the token, so a failed verification is not retried by later
				// passes.
				GoogleOrderManager.getInstance().addToken(token);
			}

			@Override
			public void onOrderverifySuccess(String msg, String value, String zoneStr) {
				GoogleOrderManager.getInstance().addToken(token);//无论成功失败都记录
				LogUtil.i(tag,"verifyOrder-" + token);
				LogUtil.i(tag,"verifyOrder-" + msg);
				LogUtil.i(tag,"verifyOrder-" + value);
				LogUtil.i(tag,"verifyOrder-" + zoneStr);
				// Only this exact success text counts; any other msg is logged as a failed
				// verification and sends no analytics event.
				if (msg.equals("购买成功")) {

					// A null or "0" value skips both the AppsFlyer purchase event and the response
					// event report.
					if (value != null && !value.equals("0")) {
						Map<String, Object> eventValue = new HashMap<String, Object>();

						eventValue.put("af_revenue", value);
						eventValue.put("af_currency", zoneStr);
						// The user id is sent as an Integer when userInfo exists, and as an empty
						// string otherwise.
						eventValue.put("ag_user_id", GameSDK.getOkInstance().userInfo != null ? Integer.valueOf(GameSDK.getOkInstance().userInfo.getUserId()) : "");
						eventValue.put("ag_order_id", pay_no);
						AppsFlyerLib.getInstance().logEvent(applicationContext, "af_purchase", eventValue);

						if (isMissOrder) {
							CommonUtil.reportEvent(applicationContext, 1, AppEvent.EventType.PATCH_ORDER_RESP, GameSDK.getOkInstance(), pay_no, orderId, null);
						} else {
							CommonUtil.reportEvent(applicationContext, 1, AppEvent.EventType.REPORT_FZ_RESULT_RESP, GameSDK.getOkInstance(), pay_no, orderId, null);
						}
					}
				} else {
					LogUtil.i(tag,"补单验证失败--msg：" + msg);
				}
			}
		}, applicationContext);
		
	}
	
	/**
	 * Returns early only while an earlier setup finished with code 0 and billingClient.isReady() is
	 * still true. Otherwise a new client is built.
	 */
	public void start(Context context) {
		LogUtil.i(tag, "GooglePayPatch.start...");
		if (isRun && billingClient != null && billingClient.isReady()) {
			return;
		}
		// Cleared before rebuilding, so the early return above cannot fire for the new client
		// until its setup succeeds.
		isRun = false;

		// The application context is kept for billing and for the event reports made later from
		// timer and callback threads.
		applicationContext = context.getApplicationContext();
		BillingClient.Builder billingBuilder = BillingClient.newBuilder(applicationContext);
		billingBuilder.enablePendingPurchases();
		// Purchases delivered here are only logged; the periodic history query is what verifies
		// and consumes them.
		billingBuilder.setListener(new PurchasesUpdatedListener(){
			@Override
			public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases){
				if (billingResult.getResponseCode() == 0 && purchases != null) {
					LogUtil.i(tag, "PurchasesUpdatedListener.onPurchasesUpdated-1");
				} else if (billingResult.getResponseCode() == 1) {
					LogUtil.i(tag, "PurchasesUpdatedListener.onPurchasesUpdated-2");
				} else {
					LogUtil.i(tag, "PurchasesUpdatedListener.onPurchasesUpdated-3");
				}
			}
		});
		
		billingClient = billingBuilder.build();	
		billingClient.startConnection(new BillingClientStateListener(){
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				// On code 0 the patch loop starts: a first run at once, then one every 60,000 ms
				// (1000*60).
				if (billingResult.getResponseCode() == 0) {
					LogUtil.i(tag, "BillingClientStateListener.onBillingSetupFinished-billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK");
					isRun = true;
					mTimer.schedule(new TimerTask(){
						@Override
						public void run() {
							LogUtil.i(tag, "start timer task...");
							queryAndConsumePurchase();
						}
					}, 0, 1000*60);//1分钟
				} else {
					LogUtil.i(tag, "BillingClientStateListener.onBillingSetupFinished-billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK");
				}
			}
			@Override
			public void onBillingServiceDisconnected() {
				// Disconnect only logs; isRun stays true, so a later start returns early only
				// while isReady() is still true, and rebuilds otherwise.
				LogUtil.i(tag, "BillingClientStateListener.onBillingServiceDisconnected");
			}
		});
		LogUtil.i(tag, "GooglePayPatch.start...end...");
	}
}
