/*
 * Takes the server's reply to an order-creation request and drives the Google Play payment that
 * follows. A successful reply whose result is "1" is parsed into googleInfo, reported, and sent as
 * GOOGLEINIT to a main-thread handler. Googleinit gets a GooglePayManager, marks the previous
 * unconsumed purchase token pending and has a background task consume it. A second background task
 * waits until no pending entry remains before posting GOOGLEPAY, which calls pay with the order's
 * pay_no and product_id. Any failure ends the pay flow, shows a toast and reports a failed
 * response event.
 */
package zty.sdk.http;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import com.android.billingclient.api.BillingClient;

import zty.sdk.game.GameSDK;
import zty.sdk.google.GooglePayManager;
import zty.sdk.model.AppEvent;
import zty.sdk.model.GgPayOrderInfo;
import zty.sdk.model.GoogleInfo;
import zty.sdk.model.GoogleOrderInfo;
import zty.sdk.utils.BackstageTask;
import zty.sdk.utils.CommonUtil;

public class GoogleOrderInfoHttpCb implements HttpCallback<GoogleOrderInfo>{
	private static String TAG = "GoogleOrderInfoHttpCb";
	/**
	 * Value 0 marks a token in GooglePayManager.unConsumeMap as still pending; the wait loop in
	 * Googleinit holds back payment while any entry is 0.
	 */
	private final int consumeImmediately = 0;
	private final int consumeDelay	=1;

	private GoogleInfo googleInfo;
	private Activity mActivity;
	private BillingClient billingClient;
	private GameSDK sdk;
	private final int GOOGLEINIT=100;
	private final int GOOGLEPAY=101;
	private GgPayOrderInfo ggPayOrderInfo=new GgPayOrderInfo();

	private GooglePayManager mGooglePayManager;
	public static GoogleOrderInfoHttpCb googleOrderInfoHttpCb;
	/**
	 * Bound to the main looper, so Googleinit and googlePay always run on the UI thread even
	 * though the wait loops post from background threads.
	 */
	private Handler handler=new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			System.out.println("-------------------支付Google");
			switch (msg.what) {
			case GOOGLEINIT:
				Googleinit();
				break;
			case GOOGLEPAY:
				googlePay();
				break;
			default:
				break;
			}

		};
	};
	public GoogleOrderInfoHttpCb(Activity activity) {
		mActivity=activity;
		sdk = GameSDK.getOkInstance();
	}
	private void googlePay() {
		mGooglePayManager.pay(googleInfo.getPay_no(),googleInfo.getProduct_id());
	}

	private void Googleinit() {
		// googleInfo is non-null here, because gotoInit is only reached from onSuccess after the
		// result check.
		mGooglePayManager = GooglePayManager.getInstance(mActivity, sdk, googleInfo);

		if(googleInfo !=null&&
				googleInfo.getLast_purchase_token()!=null
				&&!googleInfo.getLast_purchase_token().equals("")){
			try {
				// Marking the last token 0 blocks payment in the wait loop below until its map
				// entry no longer holds 0.
				GooglePayManager.unConsumeMap.put(googleInfo.getLast_purchase_token(), consumeImmediately);
				// The contains check keeps one queue entry per token if the same token arrives
				// again; the put can throw InterruptedException, caught below.
				if(!GooglePayManager.unConsumeQueue.contains(googleInfo.getLast_purchase_token())) {
					GooglePayManager.unConsumeQueue.put(googleInfo.getLast_purchase_token());
				}
				BackstageTask.getInstance().execute(new Runnable() {

					@Override
					public void run() {
						// Polls every 500 ms for up to 60 s, about 120 tries, and consumes once
						// Google billing is enabled; if it never is within that time, nothing is
						// consumed here.
						long startTime = System.currentTimeMillis();
						while(System.currentTimeMillis() - startTime < 1000*60) {
							if(mGooglePayManager.isGoogleEnable()) {
								mGooglePayManager.consumePuchase(googleInfo.getLast_purchase_token());
								break;
							}
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				});
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// wait until no purchase is left unconsumed, then start paying
		BackstageTask.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				long startTime = System.currentTimeMillis();
				// Same 60 s limit with 500 ms sleeps; if the condition never holds in time,
				// GOOGLEPAY is never posted and payment does not start.
				while(System.currentTimeMillis() - startTime < 1000*60) {
					boolean isok = true;
					// An empty map leaves isok true, so with no earlier token payment starts as
					// soon as Google is enabled.
					for(Integer consumeState:GooglePayManager.unConsumeMap.values()) {
						if(consumeState == 0) {
							isok = false;
						}
					}
					Log.d(TAG,"未消耗订单数量 :"+GooglePayManager.unConsumeQueue.size()+"--isok:"+isok);
					if(isok &&mGooglePayManager.isGoogleEnable()) {
						handler.obtainMessage(GOOGLEPAY).sendToTarget();
						break;
					}

					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void onFailure(int errcode, String msg) {
		GameSDK.isEndPay=true;
		String errorMessage = msg;

		// On Samsung devices, a message containing both "ssl=" and "Broken" is shown as "try
		// again" instead.
		if(Build.BRAND.equals("samsung") && (errorMessage.contains("ssl=") && errorMessage.contains("Broken"))){
			errorMessage = "try again";
		}
		Toast.makeText(mActivity, errorMessage, Toast.LENGTH_SHORT).show();
		// googleInfo can still be null when the request failed before any reply was parsed, so an
		// empty pay_no is reported.
		CommonUtil.reportEvent(mActivity, 0, AppEvent.EventType.FZ_RESP, sdk, googleInfo!=null ? googleInfo.getPay_no() : "", null, null);
	}

	@Override
	public void onSuccess(GoogleOrderInfo msg) {
		System.out.println("-------------"+msg);
		if (msg!=null) {
			// The order info object is turned back into JSON text and parsed by fastjson into
			// GoogleInfo.
			googleInfo = JSON.parseObject(msg.getOrderInfo().toString(), GoogleInfo.class);
			if (googleInfo!=null&&googleInfo.getResult().equals("1")) {
				System.out.println("-------------"+googleInfo.getSign());
				System.out.println("-------------"+googleInfo.getPublicKey());
				System.out.println("-------------"+googleInfo.getProduct_id());
				System.out.println("-------------"+googleInfo.getPay_no());
				System.out.println("-------------"+googleInfo.getResult());
				CommonUtil.reportEvent(mActivity, 1, AppEvent.EventType.FZ_RESP, sdk, googleInfo.getPay_no(), null, null);
				gotoInit();
			}else {
				// A result other than "1" goes through onFailure, so it also sets isEndPay, shows
				// a toast and reports the failed event.
				onFailure(0,"Failed to create order!");
			}
		}
	}



	private void gotoInit() {
		Log.d("GameSDK","google== ");
		// Init is sent to the main-thread handler rather than run here, whatever thread delivered
		// the HTTP callback.
		handler.obtainMessage(GOOGLEINIT).sendToTarget();
	}



}
