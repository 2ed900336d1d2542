/*
 * Wraps an AppLovin MAX interstitial as an InterstitialAdapter for one waterfall entry, and acts
 * as the MaxAdListener of the ad it creates. load stores the entry, may arm a source timeout, and
 * requests the ad. The MAX callbacks pass load, show, click and close events to the app's
 * InterstitialListener, and pass success or failure, keyed by the waterfall id, to the adapter
 * listener. When the waterfall setting is on and the timer fires first, failure is reported and
 * later load callbacks are ignored. isReady sends tracking actions based on adLoadState, but its
 * answer comes from the MAX ad itself.
 */
package com.draberix.network.applovin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.draberix.adsdk.bean.DraberixAdError;
import com.draberix.adsdk.bean.DraberixAdInfo;
import com.draberix.adsdk.bean.ReportInfo;
import com.draberix.adsdk.bean.WaterfallListBean;
import com.draberix.adsdk.common.GetWaterfall;
import com.draberix.adsdk.interstitial.InterstitialAdapter;
import com.draberix.adsdk.interstitial.InterstitialAdapterListener;
import com.draberix.adsdk.interstitial.InterstitialListener;
import com.draberix.adsdk.util.AdLoadState;
import com.draberix.adsdk.util.LogUtil;
import com.draberix.adsdk.util.SPUtil;
import com.draberix.adsdk.util.TrackingUtil;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplovinInterstitialAdapter extends InterstitialAdapter
    implements MaxAdListener {
  private String adUnitId = "YOUR_AD_UNIT_ID";
  private int loadState = 1;
  /**
   * Counts load failures since the last success and sets the length of the delay in
   * onAdLoadFailed.
   */
  private int retryAttempt;
  private MaxInterstitialAd interstitialAd;
  private InterstitialAdapterListener mAdapterListener;
  private InterstitialListener mInterstitialListener;
  private Context mContext;
  private String mPlacementId;
  private String mAdSlotId;
  private DraberixAdError mDraberixAdError;
  private DraberixAdInfo mDraberixAdInfo;
  private long responseTimeOut = 3;
  private WaterfallListBean mWaterfall;
  private AdLoadState adLoadState = AdLoadState.UN_LOAD;
  private Handler mHandler;
  private Runnable runnable;
  private boolean isTimeout;
  /**
   * Read from SPUtil on every load. Only when it is true is the timer armed and are late load
   * callbacks dropped.
   */
  private Boolean isActivate;

  private void cancelAdSourceTimeout() {
    if (!isActivate) {
      return;
    }
    if (mHandler != null && runnable != null) {
      mHandler.removeCallbacks(runnable);
    }
  }

  // 广告源超时
  private void setAdSourceTimeout() {
    if (!isActivate) {
      return;
    }
    // The stored timeout is in seconds, so a stored 3 posts the Runnable after 3000 ms.
    int sourceTimeout = SPUtil.getInstance(mContext).getInt("sourceTimeout");
    mHandler = new Handler();
    runnable = new Runnable() {
      @Override
      public void run() {
        LogUtil.i("广告源超时" + mWaterfall.getPlatformId() + "超时时长：" + sourceTimeout);
        // Marks the load as timed out before reporting failure to the adapter listener, which
        // gates any later load callback.
        isTimeout = true;
        if (mAdapterListener != null) {
          mAdapterListener.onInterstitialAdapterFailed(mWaterfall.getId());
        }
      }
    };
    mHandler.postDelayed(runnable, sourceTimeout * 1000L);
  }

  /**
   * Fills the objects given to the interstitial listener. The error gets its code and message only
   * on load failure.
   */
  private void setInfo(String placementId, String adSlotId) {
    mDraberixAdError = new DraberixAdError();
    mDraberixAdError.setAdSpaceId(placementId);
    mDraberixAdError.setAdPlatformId("3");
    mDraberixAdError.setAdSourceId(adSlotId);

    mDraberixAdInfo = new DraberixAdInfo();
    mDraberixAdInfo.setPlacementId(placementId);
    mDraberixAdInfo.setAdPlatformId("3");
    mDraberixAdInfo.setAdSlotId(adSlotId);
  }

  @Override
  public void destroyView() {}

  @Override
  public boolean isReady() {
    trackingRequest("14");
    switch (adLoadState) {
      case AD_IS_READY_FAILED:
        trackingRequest("16");
        break;
      case AD_IS_READY_SUCCESS:
        trackingRequest("15");
        break;
      case AD_IS_READY_ING:
        trackingRequest("23");
        break;
    }
    // Relies on interstitialAd, which only load creates.
    return interstitialAd.isReady();
  }

  @Override
  public void load(Context context, String placementId, WaterfallListBean waterfall) {
    mContext = context;
    mPlacementId = placementId;
    mAdSlotId = waterfall.getAdSlotId();
    mWaterfall = waterfall;
    setInfo(placementId, mAdSlotId);
    isActivate = SPUtil.getInstance(mContext).getBoolean("isActivateWaterfallSetting");
    isTimeout = false;
    // Clears a timer left by a previous load before a new one is armed.
    if (mHandler != null && runnable != null) {
      mHandler.removeCallbacks(runnable);
    }
    setAdSourceTimeout();
    // Create Interstitial Ad object and call load ad
    interstitialAd = new MaxInterstitialAd(mAdSlotId, (Activity) context);
    // Callbacks for each new ad object come back to this adapter, so the shared fields always
    // reflect the newest load.
    interstitialAd.setListener(this);
    adLoadState = AdLoadState.AD_IS_READY_ING;

    trackingRequest("10");
    interstitialAd.loadAd();
  }

  @Override
  public void setInterstitialAdapterListener(InterstitialAdapterListener listener) {
    mAdapterListener = listener;
  }

  @Override
  public void setInterstitialListener(InterstitialListener listener) {
    mInterstitialListener = listener;
  }

  @Override
  public void show(Activity activity) {
    // Does nothing if load has never run.
    if (interstitialAd != null) {
    interstitialAd.showAd();}
  }

  @Override
  public void onAdLoaded(final MaxAd ad) {
    // Once the timer has reported failure while the setting is active, a late success is ignored.
    if (isActivate && isTimeout) {
      return;
    }
    cancelAdSourceTimeout();
    // Interstitial ad is ready to be shown. interstitialAd.isReady() will now return
    // 'true'
    // Reset retry attempt
    retryAttempt = 0;
    loadState = 0;
    LogUtil.i("applovin Interstitial onAdLoaded");
    if (mInterstitialListener != null) {
      mInterstitialListener.onInterstitialAdLoaded(mDraberixAdInfo);
    }
    if (mAdapterListener != null) {
      mAdapterListener.onInterstitialAdapterSuccess(mWaterfall.getId());
    }

    // Set after the listeners have run, so an isReady call made inside them still reports action
    // "23".
    adLoadState = AdLoadState.AD_IS_READY_SUCCESS;

    trackingRequest("11");
    trackingRequest("18");
  }

  @Override
  public void onAdLoadFailed(final String adUnitId, final MaxError error) {
    if (isActivate && isTimeout) {
      return;
    }
    cancelAdSourceTimeout();
    // Counts this failure before the delay is computed, so the first failure uses exponent 1.
    retryAttempt++;
    adLoadState = AdLoadState.AD_IS_READY_FAILED;
    mDraberixAdError.setErrorMessage(error.getMessage());
    mDraberixAdError.setErrorCode(error.getCode());
    LogUtil.e(error.getCode() + " " + error.getMessage());
    LogUtil.e("adUnitId " + adUnitId);
    LogUtil.i("applovin请求失败，是否开启并行请求 " + isActivate);
    // The delay is 2 to the power of min(6, retryAttempt) seconds: 2 s after one failure, 8 s
    // after three, and at most 64 s from the sixth on.
    long delayMillis =
        TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
      }
    }, delayMillis);
    if (mInterstitialListener != null) {
      mInterstitialListener.onInterstitialAdLoadFail(mDraberixAdError);
    }
    if (mAdapterListener != null) {
      mAdapterListener.onInterstitialAdapterFailed(mWaterfall.getId());
    }
    trackingRequest("12");
  }

  @Override
  public void onAdDisplayed(final MaxAd ad) {
    if (mInterstitialListener != null) {
      mInterstitialListener.onInterstitialAdShow(mDraberixAdInfo);
    }
    trackingRequest("21");
    if (mAdapterListener != null) {
      // After the ad is shown, the adapter listener is notified through onInterstitialAutoLoad.
      mAdapterListener.onInterstitialAutoLoad();
    }
  }

  @Override
  public void onAdHidden(final MaxAd ad) {
    // Closing is passed to the app listener but is not tracked.
    if (mInterstitialListener != null) {
      mInterstitialListener.onInterstitialAdClose(mDraberixAdInfo);
    }
  }

  @Override
  public void onAdClicked(final MaxAd ad) {
    if (mInterstitialListener != null) {
      mInterstitialListener.onInterstitialAdClicked(mDraberixAdInfo);
    }
    trackingRequest("22");
  }

  @Override
  public void onAdDisplayFailed(
      final MaxAd ad, final MaxError error) {
    // Starts a new request on the same ad object. This does not rearm the timer or reset
    // isTimeout.
    interstitialAd.loadAd();
  }

  /**
   * Sends the same fields as the other adapters, with ad type "interstitial". A missing groupId or
   * testGroupId throws JSONException, which is printed, and nothing is sent.
   */
  public void trackingRequest(String action) {
    ReportInfo reportInfo = new ReportInfo();
    try {
      JSONObject groupConfig = GetWaterfall.groupConfig(mContext, mPlacementId);
      String groupId = groupConfig.getString("groupId");
      String testGroupId = groupConfig.getString("testGroupId");
      String requestCode = SPUtil.getInstance(mContext).getString("requestCode");
      String uuid = SPUtil.getInstance(mContext).getString("uuid");
      reportInfo.setAppId(SPUtil.getInstance(mContext).getString("appId"));
      reportInfo.setUuid(uuid);
      reportInfo.setRequestCode(requestCode);
      reportInfo.setPlacementId(mPlacementId);
      reportInfo.setTestGroupId(testGroupId);
      reportInfo.setGroupId(groupId);
      reportInfo.setSourceId(mWaterfall.getSourceId());
      reportInfo.setAdType("interstitial");
      reportInfo.setSceneId("");
      reportInfo.setPlatformId("3");
      reportInfo.setAction(action);
      TrackingUtil.reportRequest(reportInfo);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
