/*
 * Wraps Google Play Billing for one-time in-app products behind a singleton that owns a single
 * BillingClient and reconnects it on a 4-second delay after a failed setup or a disconnect. When
 * setup succeeds, it replays purchase history and then marks payment as enabled. pay looks up one
 * SKU and launches the billing flow, tagging the purchase with an account string and the caller's
 * order id. Results arrive in the purchase listener built in init, which asks the game server to
 * verify each bought item through verifyOrder, reports analytics events and consumes the purchase.
 * verifyOrder records every token in GoogleOrderManager whatever the outcome, and the history
 * replay uses that record to skip tokens already sent, while GameSDK.isEndPay is set to true on
 * each terminal path.
 */
package zty.sdk.google;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AppsFlyerLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONException;
import org.json.JSONObject;

import zty.sdk.game.GameSDK;
import zty.sdk.listener.OrderverifyListener;
import zty.sdk.model.AppEvent;
import zty.sdk.model.GgPayOrderInfo;
import zty.sdk.model.GoogleInfo;
import zty.sdk.utils.BackstageTask;
import zty.sdk.utils.CommonUtil;
import zty.sdk.utils.Helper;
import zty.sdk.utils.LogUtil;

public class GooglePayManager {
	private static final String TAG = "GooglePayManager";

    /**
     * Set to true by the setup callback once the client is ready; it is volatile because billing
     * callbacks and game code can read it on different threads.
     */
    public volatile boolean googleEnable = false;
    /**
     * Purchase tokens whose consume failed right after a live purchase; the consumer loop in
     * consumeCurrentOrder blocks on this queue and retries them.
     */
    public static LinkedBlockingDeque<String> unConsumeQueue = new LinkedBlockingDeque<String>();
    /**
     * Marks tokens as handled (value 1): the retry loop adds a token only when consume succeeds,
     * while the public consumePuchase(String) adds it whatever the result.
     */
    public static ConcurrentHashMap<String,Integer> unConsumeMap = new ConcurrentHashMap<String,Integer>();

    private volatile static GooglePayManager mGooglePayManager = null;
	private BillingClient mBillingClient;
    private Activity mActivity;
    private GameSDK sdk;
	private GoogleInfo googleInfo;
    /**
     * One shared instance is overwritten by each parsed purchase, so cancel and error reports
     * carry the order id of the last purchase parsed, if there was one.
     */
    private GgPayOrderInfo ggPayOrderInfo = new GgPayOrderInfo();
    /**
     * Bound to the main looper, so the delayed reconnect attempts run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

	private GooglePayManager(Activity activity,GameSDK u8Sdk,GoogleInfo googleInfo)
	{
        // Construction goes through init, so the first getInstance call and every later one share
        // the same setup and connect path.
        init(activity,u8Sdk,googleInfo);
	}

    private void connectBillPay() {

        // Asynchronous; the outcome is delivered to a new BillConnectListener, whose retries call
        // back here.
        mBillingClient.startConnection(new BillConnectListener());
    }

	/**
	 * Runs on every getInstance call. It replaces the fields each time but builds the client only
	 * once. The listener below captures this call's activity and sdk, so it keeps the first call's
	 * even after later calls change the fields; the order it reports and verifies is the googleInfo
	 * field, the current order.
	 */
	private void init(final Activity activity,final GameSDK u8Sdk,final GoogleInfo info)
	{
		mActivity=activity;
		sdk=u8Sdk;
		this.googleInfo=info;
        // The client and its purchase listener are built only once; later init calls only refresh
        // the fields and start another connection.
        if(mBillingClient==null){
            BillingClient.Builder builder = BillingClient.newBuilder(mActivity);
            // The Billing library refuses to build a client without this call, and it allows
            // purchases to arrive in the pending state that is handled below.
            builder.enablePendingPurchases();
            builder.setListener(new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

                    // 0 = OK
                    if (billingResult.getResponseCode() == 0&&list!=null) {

                        // Each purchase in the batch is verified and consumed separately, but they
                        // all write into the same ggPayOrderInfo.
                        for (Purchase purchase : list) {

                            // 1 = PURCHASED
                            if (purchase.getPurchaseState() == 1) {

                                Log.i(TAG, "购买成功!");
                                //购买成功
                                try {
                                    // If any of the six keys read below is missing, getString
                                    // throws; verification is then skipped, but the event report
                                    // and the consume below still run because the catch falls
                                    // through.
                                    JSONObject jsonObject = new JSONObject(purchase.getOriginalJson());

                                    ggPayOrderInfo.setPackageName(jsonObject.getString("packageName"));
                                    ggPayOrderInfo.setProductId(jsonObject.getString("productId"));
                                    ggPayOrderInfo.setPurchaseTime(jsonObject.getString("purchaseTime"));
                                    ggPayOrderInfo.setPurchaseState(jsonObject.getString("purchaseState"));
                                    ggPayOrderInfo.setPurchaseToken(jsonObject.getString("purchaseToken"));
                                    ggPayOrderInfo.setOrderId(jsonObject.getString("orderId"));
                                    ggPayOrderInfo.setDeveloperPayload(purchase.getDeveloperPayload());
                                    ggPayOrderInfo.setDataSignature(purchase.getSignature());
                                    ggPayOrderInfo.setPurchaseData(purchase.getOriginalJson());

                                    // These echo the values set in pay: the account id is
                                    // "gameId-usn" and the profile id is the caller's order id;
                                    // here they are only logged.
                                    String nomal_profileId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                                    String nomal_usn = purchase.getAccountIdentifiers().getObfuscatedAccountId();


                                    if(nomal_profileId!=null){
                                        LogUtil.i(TAG, "---Nomal---purchase.getAccountIdentifiers().getObfuscatedProfileId() = " +nomal_profileId);
                                    }else{
                                        LogUtil.i(TAG, "---Nomal---purchase.getAccountIdentifiers().getObfuscatedProfileId() = null ");
                                    }
                                    if(nomal_usn!=null){
                                        LogUtil.i(TAG, "---Nomal---purchase.getAccountIdentifiers().getObfuscatedAccountId() = " + nomal_usn);
                                    }else{
                                        LogUtil.i(TAG, "---Nomal---purchase.getAccountIdentifiers().getObfuscatedAccountId() = null ");
                                    }

                                    // isMissOrder false selects the live-purchase events and
                                    // toasts; pay_no comes from the current googleInfo, or is an
                                    // empty string when googleInfo is null.
                                    verifyOrder(purchase.getPurchaseToken(),purchase.getOrderId(),ggPayOrderInfo.getPurchaseData(),ggPayOrderInfo.getDataSignature(),googleInfo!=null?googleInfo.getPay_no():"",purchase,false);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    GameSDK.isEndPay = true;
                                }

                                // Reported with status 1 as soon as verification has been
                                // requested, and also after a parse failure, not on the
                                // verification result.
                                CommonUtil.reportEvent(activity, 1, AppEvent.EventType.DISANFANG_FZ_RESP, u8Sdk, googleInfo != null ? googleInfo.getPay_no() : "",ggPayOrderInfo.getOrderId(), null);

                                //开始消耗订单
                         /* 消耗型商品示例，三方发币失败的情况可后期继续补单
                            订阅和无需累计的消耗型商品则在此行为后结束交易
                            */

                                ConsumeParams.Builder builder = ConsumeParams.newBuilder();
                                // Consumed at once, without waiting for server verification;
                                // consuming is what lets the same product be bought again.
                                builder.setPurchaseToken(purchase.getPurchaseToken());

                                Log.i(TAG, "消耗型商品 PurchaseToken = " + purchase.getPurchaseToken());
                                mBillingClient.consumeAsync(builder.build(), new ConsumeResponseListener() {
                                    @Override
                                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                        Log.i(TAG, "消耗型商品 确认购买交易" + ", code = " + billingResult.getResponseCode());

                                        if (billingResult.getResponseCode() == 0) {

                                            Log.i(TAG, "消耗型商品 确认购买交易成功!" + ", code = " + "BillingResponseCode.OK");

                                        } else {

                                            Log.d(TAG, "pay之后消耗不成功，那就再消耗一次-code:" + billingResult.getResponseCode());
                                            try {

                                                // The contains check keeps a token from being queued
                                                // twice; put on this unbounded deque does not wait
                                                // for space.
                                                if(!unConsumeQueue.contains(purchaseToken)){
                                                    unConsumeQueue.put(purchaseToken);
                                                }

                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Set on both the success and the failure branch, so the
                                        // pay flow ends only after the consume answer arrives.
                                        GameSDK.isEndPay = true;
                                    }
                                });

                            // 2 = PENDING
                            } else if (purchase.getPurchaseState() == 2) {
                                Log.i(TAG, "购买待定，需要用户确认");
                                GameSDK.isEndPay = true;
                                CommonUtil.reportEvent(activity, 0, AppEvent.EventType.DISANFANG_FZ_RESP, u8Sdk, googleInfo != null ? googleInfo.getPay_no() : "",ggPayOrderInfo.getOrderId(), null);
                            }
                        }

                    // 1 = USER_CANCELED
                    } else if (billingResult.getResponseCode() == 1) {
                        Log.i(TAG, "购买取消");
                        // A user cancel ends the flow and is reported as FZ_CANCEL with status 1,
                        // unlike the error branch below, which reports status 0.
                        GameSDK.isEndPay = true;

                        CommonUtil.reportEvent(activity, 1, AppEvent.EventType.FZ_CANCEL, u8Sdk, googleInfo != null ? googleInfo.getPay_no() : "",ggPayOrderInfo.getOrderId(), null);
                    } else {
                        Log.i(TAG, "Pay result error,code=" + billingResult.getResponseCode() + "\nerrorMsg=" + billingResult.getDebugMessage());
                        GameSDK.isEndPay = true;
                        CommonUtil.reportEvent(activity, 0, AppEvent.EventType.DISANFANG_FZ_RESP, u8Sdk, googleInfo != null ? googleInfo.getPay_no() : "",ggPayOrderInfo.getOrderId(), null);
                    }
                }
            });
            mBillingClient = builder.build();


        }

        connectBillPay();

	}



    /**
     * isMissOrder separates history replay (PATCH_ORDER events and no toasts) from a live purchase
     * (REPORT_FZ_RESULT events plus toasts); a request event is sent first, then the result
     * arrives through the listener.
     */
    private void verifyOrder(final String googleOrderToken,final String googlePayNo,final String purchaseData,final String dataSignature,final String pay_no,final Purchase purchase,final boolean isMissOrder){

        if(isMissOrder){
            CommonUtil.reportEvent(mActivity, 1, AppEvent.EventType.PATCH_ORDER_REQ, sdk, pay_no,googlePayNo, null);
        }else{
            CommonUtil.reportEvent(mActivity, 1, AppEvent.EventType.REPORT_FZ_RESULT_REQ, sdk,pay_no,googlePayNo, null);
        }

        sdk.verifyOrder(purchaseData,dataSignature, pay_no,isMissOrder, new OrderverifyListener(){

            @Override
            public void onOrderverifySuccess(final String status,String revenue,String revenueUsd) {
                // The token is recorded before the status is checked, so a purchase the server
                // rejects is not sent again by queryAndConsumePurchase.
                GoogleOrderManager.getInstance().addToken(googleOrderToken);
                // Only this exact status string from the server counts as success; any other
                // string takes the failure branch.
                if(status.equals("购买成功")){

                    // A success with revenue null or "0" sends nothing further: no AppsFlyer
                    // event, no RESP report and no toast. For example, revenue "0" leaves only the
                    // token record.
                    if(revenue!=null&&!revenue.equals("0")){

                        Map<String, Object> eventValue = new HashMap<String, Object>();
                        eventValue.put("af_revenue", revenue);
                        eventValue.put("af_currency", revenueUsd);
                        // Integer.valueOf throws NumberFormatException if the user id is not
                        // numeric; with no userInfo, an empty string is sent instead.
                        eventValue.put("ag_user_id",sdk.userInfo!=null?Integer.valueOf(sdk.userInfo.getUserId()):"");
                        // Uses the current googleInfo field rather than the pay_no parameter, so
                        // for a replayed history order the two can differ.
                        eventValue.put("ag_order_id",googleInfo!=null?googleInfo.getPay_no():"");
                        // Logs the revenue in AppsFlyer's purchase event; the currency slot
                        // receives the revenueUsd value from the server.
                        AppsFlyerLib.getInstance().logEvent(mActivity.getApplicationContext(), "af_purchase", eventValue);

                        if(isMissOrder){
                            CommonUtil.reportEvent(mActivity, 1, AppEvent.EventType.PATCH_ORDER_RESP, sdk, pay_no, googlePayNo,null);
                        }else{
                            sdk.makeToast(mActivity.getResources().getString(Helper.getResStr(mActivity, "verify_succ")));
                            CommonUtil.reportEvent(mActivity, 1, AppEvent.EventType.REPORT_FZ_RESULT_RESP, sdk, pay_no, googlePayNo,null);
                        }
                    }
                }else{
                    if(isMissOrder){
                        CommonUtil.reportEvent(mActivity, 0, AppEvent.EventType.PATCH_ORDER_RESP, sdk,pay_no,googlePayNo, null);
                    }else{
                        sdk.makeToast(mActivity.getResources().getString(Helper.getResStr(mActivity, "verify_fail")));
                        CommonUtil.reportEvent(mActivity, 0, AppEvent.EventType.REPORT_FZ_RESULT_RESP, sdk,pay_no, googlePayNo,null);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Transport or server failure still records the token, so this purchase is not
                // retried on the next history replay.
                GoogleOrderManager.getInstance().addToken(googleOrderToken);
                if(isMissOrder){
                    CommonUtil.reportEvent(mActivity, 0, AppEvent.EventType.PATCH_ORDER_RESP, sdk, pay_no,googlePayNo, null);
                }else{
                    CommonUtil.reportEvent(mActivity, 0, AppEvent.EventType.REPORT_FZ_RESULT_RESP, sdk,pay_no, googlePayNo, null);
                    sdk.makeToast(mActivity.getResources().getString(Helper.getResStr(mActivity,"verify_fail")));
                }
            }

        },mActivity);
    }

	/**
	 * The first call constructs the instance; each later call re-runs init, replacing activity,
	 * sdk and googleInfo and starting a new connection.
	 */
	public static GooglePayManager getInstance(Activity activity,GameSDK u8Sdk,GoogleInfo googleInfo)
	{
		if(mGooglePayManager==null)
		{
			mGooglePayManager = new GooglePayManager(activity,u8Sdk,googleInfo);

		}else
		{
            mGooglePayManager.init(activity,u8Sdk,googleInfo);
		}

		return mGooglePayManager;
	}

	public boolean isGoogleEnable()
	{
		return googleEnable;
	}

	public void pay(final String orderId,String skuId)
	{

         List<String> skuList = new ArrayList<> ();
         skuList.add(skuId);
         SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
         builder.setSkusList(skuList);
         builder.setType("inapp");
         // Asynchronous; the billing flow starts only inside this callback.
         mBillingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
             @Override
             public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                 // The list can be null; its size is logged only when it exists.
                 if(skuDetailsList!=null){
                     Log.i(TAG,"querySkuDetailsAsync=getResponseCode==" + billingResult.getResponseCode()+",skuDetailsList.size="+skuDetailsList.size());
                 }

                 if (billingResult.getResponseCode() == 0) {

                     if (skuDetailsList!=null&&skuDetailsList.size() > 0) {


                         // Only one SKU was requested, so this normally runs once, but a flow is
                         // launched for every entry returned.
                         for (SkuDetails skuDetails:skuDetailsList) {

                             String sku = skuDetails.getSku();
                             String price = skuDetails.getPrice();
                             Log.i(TAG, "Sku=" + sku + ",price=" + price);

                             BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                             builder.setSkuDetails(skuDetails);
                             // For example, gameId 12 and usn "abc" give the account id "12-abc";
                             // sdk.account must be non-null here.
                             builder.setObfuscatedAccountId(sdk.gameId + "-" + sdk.account.getUsn());
                             builder.setObfuscatedProfileId(orderId);

                             BillingFlowParams flowParams = builder.build();
                             // Returns as soon as the flow is shown or refused; the purchase
                             // outcome is delivered later to onPurchasesUpdated.
                             int responseCode = mBillingClient.launchBillingFlow(mActivity, flowParams).getResponseCode();
                             if (responseCode == 0) {
                                 Log.i(TAG, "成功启动google支付");
                             } else {
                                 Log.i(TAG, "LaunchBillingFlow Fail,code=" + responseCode);
                             }
                             // Code 1 is the user-cancel code, reported here as FZ_CANCEL; other
                             // failing launch codes are only logged and leave GameSDK.isEndPay
                             // unchanged.
                             if (responseCode == 1) {
                                 CommonUtil.reportEvent(mActivity, 1, AppEvent.EventType.FZ_CANCEL, sdk, googleInfo != null ? googleInfo.getPay_no() : "",ggPayOrderInfo.getOrderId(), null);
                             }
                         }

                     }else{
                         Log.i(TAG, "skuDetailsList is empty.");
                         // An empty or null list ends the pay flow without launching anything.
                         GameSDK.isEndPay = true;
                     }

                 } else {
                     Log.i(TAG, "Get SkuDetails Failed,Msg=" + billingResult.getDebugMessage());
                     // A failed lookup also ends the pay flow; only the debug message is logged.
                     GameSDK.isEndPay = true;
                 }
             }
         });

	}

	/**
	 * An inner class so it can reach the outer handler, client and connectBillPay.
	 */
	class BillConnectListener implements BillingClientStateListener{

        @Override
        public void onBillingServiceDisconnected() {
            Log.i(TAG, "初始化失败,Billing Service Disconnected,The BillingClient is not ready");
            GameSDK.isEndPay = true;
            // Retries every 4000 ms after each disconnect, with no limit on attempts.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    connectBillPay();
                }
            }, 4000);
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {

            Log.i(TAG, "billingResult Code=" + billingResult.getResponseCode());
            if (billingResult.getResponseCode() == 0) {
                Log.i(TAG, "初始化成功,The BillingClient is ready");


                // The history query is asynchronous, so payments are enabled on the next line
                // before the replay finishes.
                queryAndConsumePurchase();

                setGoogleEnable(true);

            } else {
                Log.i(TAG, "初始化失败,The BillingClient is not ready,code=" + billingResult.getResponseCode() + "\nMsg=" + billingResult.getDebugMessage());
                GameSDK.isEndPay = true;
                // A failed setup is retried after 4000 ms, the same way as a disconnect.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connectBillPay();
                    }
                }, 4000);
            }
        }
    }



    public void setGoogleEnable(boolean googleEnable) {
        this.googleEnable = googleEnable;
    }

    /**
     * Starts a background loop that never exits: take blocks until a failed token arrives, then
     * starts an asynchronous consume; an interrupt is logged and the loop waits again.
     */
    private void consumeCurrentOrder() {

        BackstageTask.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {

                        String purToken = unConsumeQueue.take();

                        if (purToken != null) {

                            //开始消耗订单
                         /* 消耗型商品示例，三方发币失败的情况可后期继续补单
                            订阅和无需累计的消耗型商品则在此行为后结束交易
                            */

                            ConsumeParams.Builder builder = ConsumeParams.newBuilder();
                            builder.setPurchaseToken(purToken);

                            mBillingClient.consumeAsync(builder.build(), new ConsumeResponseListener() {
                                @Override
                                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                    Log.i(TAG, "消耗型商品 确认购买交易" + ", code = " + billingResult.getResponseCode());

                                    if (billingResult.getResponseCode() == 0) {

                                        Log.i(TAG, "启动消耗型商品 确认购买交易成功!" + ", code = " + "BillingResponseCode.OK");
                                        // Only a successful retry is recorded; a failed one is
                                        // logged and not queued again.
                                        unConsumeMap.put(purchaseToken,1);

                                    } else {

                                         Log.d(TAG, "启动消耗不成功，那就这样吧-code:" + billingResult.getResponseCode());
                                    }
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    /**
     * Used by the history replay; a failed consume is only logged, so the purchase is tried again
     * on the next replay.
     */
    private void consumePuchase(Purchase purchase) {

        ConsumeParams.Builder builder = ConsumeParams.newBuilder();
        builder.setPurchaseToken(purchase.getPurchaseToken());

        mBillingClient.consumeAsync(builder.build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                Log.i(TAG, "消耗型商品 确认购买交易" + ", code = " + billingResult.getResponseCode());

                if (billingResult.getResponseCode() == 0) {

                    Log.i(TAG, "消耗型商品 确认购买交易成功!" + ", code = " + "BillingResponseCode.OK");

                } else {

                    Log.d(TAG, "query之后消耗不成功，那就再消耗一次-code:" + billingResult.getResponseCode());
                }
            }
        });

    }

    /**
     * Consumes a token supplied by the caller; the token is recorded in unConsumeMap before the
     * result code is checked.
     */
    public void consumePuchase(final String purToken) {

        //开始消耗订单
        /* 消耗型商品示例，三方发币失败的情况可后期继续补单
            订阅和无需累计的消耗型商品则在此行为后结束交易
         */
        ConsumeParams.Builder builder = ConsumeParams.newBuilder();
        builder.setPurchaseToken(purToken);

        mBillingClient.consumeAsync(builder.build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                Log.i(TAG, "消耗型商品 确认购买交易" + ", code = " + billingResult.getResponseCode());

                // 不管消耗成功与否，都将purToken标记为已经消耗
                unConsumeMap.put(purToken,1);
                if (billingResult.getResponseCode() == 0) {

                    Log.i(TAG, "后台返回的 purchaseToken  消耗 成功!" + ", code = " + "BillingResponseCode.OK");


                } else {

                    Log.d(TAG, "后台返回的 purchaseToken 消耗不成功，-code:" + billingResult.getResponseCode());
                }
            }
        });

    }

	// 查询历史购买记录：补报尚未上报的订单，并消耗已购买的商品
    private  void queryAndConsumePurchase()
    {

        Log.i(TAG, "查询最近的购买交易，并消耗商品");

        // Play returns the most recent purchase for each SKU, including purchases that were
        // already consumed, so already-handled tokens are filtered below.
        mBillingClient.queryPurchaseHistoryAsync("inapp", new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                Log.i(TAG, "---purchaseHistoryRecordList = " + purchaseHistoryRecordList);
                // Counts the records sent for verification during this replay, for the summary
                // event at the end.
                int report_count = 0;
                if (billingResult.getResponseCode() == 0) {

                    if (purchaseHistoryRecordList != null) {

                        for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecordList) {

                            try {
                                // Rebuilds a Purchase from the record's JSON and signature; if the
                                // JSON cannot be parsed, that record is skipped and the loop
                                // continues.
                                Purchase purchase = new Purchase(purchaseHistoryRecord.getOriginalJson(),purchaseHistoryRecord.getSignature());

                                String nomal_query_profileId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                                String nomal_query_usn = purchase.getAccountIdentifiers().getObfuscatedAccountId();

                                if(nomal_query_profileId!=null){
                                    LogUtil.i(TAG, "---Nomal query---purchase.getAccountIdentifiers().getObfuscatedProfileId() = " +nomal_query_profileId);
                                }else{
                                    LogUtil.i(TAG, "---Nomal query---purchase.getAccountIdentifiers().getObfuscatedProfileId() = null ");
                                    // With no profile id, the order id sent for verification
                                    // becomes an empty string.
                                    nomal_query_profileId = "";
                                }
                                if(nomal_query_usn!=null){
                                    LogUtil.i(TAG, "---Nomal query---purchase.getAccountIdentifiers().getObfuscatedAccountId() = " + nomal_query_usn);
                                }else{
                                    LogUtil.i(TAG, "---Nomal query---purchase.getAccountIdentifiers().getObfuscatedAccountId() = null ");
                                }

                                // Tokens recorded by verifyOrder, whether the earlier verification
                                // passed or failed, are not sent again.
                                if(GoogleOrderManager.getInstance().isTokenReported(purchase.getPurchaseToken())){
                                    LogUtil.i(TAG, "---Nomal query---purchase token has reported ");
                                }else{
                                    LogUtil.i(TAG, "---Nomal query---purchase report: " + purchase.getPurchaseToken());
                                    // isMissOrder true selects the patch-order events and
                                    // suppresses toasts.
                                    verifyOrder(purchase.getPurchaseToken(), purchase.getOrderId(), purchase.getOriginalJson(),purchase.getSignature(),nomal_query_profileId,purchase, true);
                                    report_count+=1;
                                }
                                // 1 = PURCHASED
                                if (purchase.getPurchaseState() == 1) {

                                    consumePuchase(purchase);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // One summary event per replay; for example, three unreported records give
                        // EXIST_PATCH_ORDER with count 3, and none sends nothing.
                        if(report_count>0){
                            CommonUtil.reportPatchOrder(mActivity,report_count, AppEvent.EventType.EXIST_PATCH_ORDER);
                        }
                    }
                }
            }
        });
    }
}
