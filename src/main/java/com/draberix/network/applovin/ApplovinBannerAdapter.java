/*
 * Wraps an AppLovin MAX banner as a BannerAdapter for one waterfall entry. load builds a MaxAdView
 * for the entry's ad slot, may arm a source timeout, and starts the request. Its callbacks tell
 * the app's BannerListener about load, show and click, and tell the BannerAdapterListener about
 * success or failure, keyed by the waterfall id. The timer and the callbacks share isTimeout: when
 * the waterfall setting is on and the timer fires first, failure is reported and later load
 * callbacks are dropped. isReady and trackingRequest read fields that load sets, so load comes
 * first.
 */
package com.draberix.network.applovin;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.draberix.adsdk.banner.BannerAdapter;
import com.draberix.adsdk.banner.BannerAdapterListener;
import com.draberix.adsdk.banner.BannerListener;
import com.draberix.adsdk.bean.DraberixAdError;
import com.draberix.adsdk.bean.DraberixAdInfo;
import com.draberix.adsdk.bean.ReportInfo;
import com.draberix.adsdk.bean.WaterfallListBean;
import com.draberix.adsdk.common.GetWaterfall;
import com.draberix.adsdk.util.AdLoadState;
import com.draberix.adsdk.util.LogUtil;
import com.draberix.adsdk.util.SPUtil;
import com.draberix.adsdk.util.TrackingUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplovinBannerAdapter extends BannerAdapter {

  private String adUnitId = "YOUR_AD_UNIT_ID";
  /**
   * 0 means the latest load succeeded and 1 means it has not. load resets it to 1, and onAdLoaded
   * sets it to 0.
   */
  private int loadState = 1;
  private MaxAdView adView;
  private BannerAdapterListener mAdapterListener;
  private BannerListener mBannerListener;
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
  /**
   * Set only by the timeout Runnable and cleared by each load, so it describes the current load
   * alone.
   */
  private boolean isTimeout;
  /**
   * Read from SPUtil on every load. When it is false, no timer is armed or cancelled, and late
   * callbacks are never dropped.
   */
  private Boolean isActivate;

  /**
   * Cancels the timer only while the setting is active, which is the only case in which
   * setAdSourceTimeout arms one.
   */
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
    // The stored value is in seconds and becomes milliseconds at postDelayed, so a stored 5 fires
    // after 5000 ms.
    int sourceTimeout = SPUtil.getInstance(mContext).getInt("sourceTimeout");
    // The no-argument Handler binds to the calling thread's Looper, so the timer runs on the
    // thread that called load.
    mHandler = new Handler();
    runnable = new Runnable() {
      @Override
      public void run() {
        LogUtil.i("广告源超时" + mWaterfall.getPlatformId() + "超时时长：" + sourceTimeout);
        // Set before the failure is reported, so any later onAdLoaded or onAdLoadFailed returns
        // early. Only the adapter listener hears of the timeout, not the banner listener.
        isTimeout = true;
        if (mAdapterListener != null) {
          mAdapterListener.onBannerAdapterFailed(mWaterfall.getId());
        }
      }
    };
    // The 1000L makes the multiplication long rather than int.
    mHandler.postDelayed(runnable, sourceTimeout * 1000L);
  }

  /**
   * Prepares the error and info objects handed to the banner listener. The error's code and
   * message are filled in later, only on load failure.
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
  public View getView() {
    return adView;
  }

  @Override
  public void destroyView() {
    if (adView != null) {
      adView.destroy();
    }
  }

  /**
   * Every call reports action "14", then one more action chosen by the current load state.
   * load sets loadState back to 1, so this returns true only once the latest load has succeeded.
   */
  @Override
  public boolean isReady() {
    trackingRequest("14");
    switch (adLoadState) {
      case AD_IS_READY_FAILED:
        trackingRequest("16");
        break;
      case AD_IS_READY_SUCCESS:
        trackingRequest("15");
        loadState = 0;
        break;
      case AD_IS_READY_ING:
        trackingRequest("23");
        break;
    }
    return loadState == 0;
  }

  @Override
  public void load(Context context, String placementId, WaterfallListBean waterfall) {
    // setInfo runs first, so the error and info objects always match the placement and slot of
    // this load.
    setInfo(placementId, waterfall.getAdSlotId());
    mContext = context;
    mPlacementId = placementId;
    mAdSlotId = waterfall.getAdSlotId();
    mWaterfall = waterfall;

    // A fresh MaxAdView is created on every load, so getView returns the view from the latest
    // load.
    adView = new MaxAdView(mAdSlotId, context);
    isActivate = SPUtil.getInstance(mContext).getBoolean("isActivateWaterfallSetting");
    isTimeout = false;
    loadState = 1;
    // Removes a timer left over from an earlier load, whatever isActivate says, so a stale timer
    // cannot mark this load as timed out.
    if (mHandler != null && runnable != null) {
      mHandler.removeCallbacks(runnable);
    }
    setAdSourceTimeout();
    // Stretch to the width of the screen for banners to be fully functional
    int width = ViewGroup.LayoutParams.MATCH_PARENT;

    // Banner height in pixels, taken from the dimension resource.
    int heightPx = context.getResources().getDimensionPixelSize(R.dimen.banner_height);

    // The view fills its parent's width, and its height is a fixed pixel size taken from
    // resources.
    adView.setLayoutParams(new FrameLayout.LayoutParams(width, heightPx));
    trackingRequest("10");
    // While the request is pending, isReady reports action "23".
    adLoadState = AdLoadState.AD_IS_READY_ING;

    adView.loadAd();
    adView.setListener(
        new MaxAdViewAdListener() {
          @Override
          public void onAdExpanded(MaxAd maxAd) {}

          @Override
          public void onAdCollapsed(MaxAd maxAd) {}

          @Override
          public void onAdLoaded(MaxAd maxAd) {
            // Drops a result that arrives after the timer has already reported failure, but only
            // when the waterfall setting is active.
            if (isActivate && isTimeout) {
              return;
            }
            cancelAdSourceTimeout();
            // Set before the listeners run, so isReady called inside them returns true.
            adLoadState = AdLoadState.AD_IS_READY_SUCCESS;
            loadState = 0;
            if (mBannerListener != null) {
              mBannerListener.onBannerAdLoaded();
            }
            if (mAdapterListener != null) {
              mAdapterListener.onBannerAdapterSuccess(mWaterfall.getId());
            }
            LogUtil.i("applovin banner onAdLoaded ");

            // A successful load is reported as two actions, "11" followed by "18".
            trackingRequest("11");
            trackingRequest("18");
          }

          @Override
          public void onAdDisplayed(MaxAd maxAd) {
            if (mBannerListener != null) {
              mBannerListener.onBannerAdShow(mDraberixAdInfo);
            }
            trackingRequest("21");
          }

          @Override
          public void onAdHidden(MaxAd maxAd) {}

          @Override
          public void onAdClicked(MaxAd maxAd) {
            if (mBannerListener != null) {
              mBannerListener.onBannerAdClicked(mDraberixAdInfo);
            }
            trackingRequest("22");
          }

          @Override
          public void onAdLoadFailed(String adUnitId, MaxError maxError) {
            if (isActivate && isTimeout) {
              return;
            }
            cancelAdSourceTimeout();
            LogUtil.e("applovin" + maxError.getMessage() + " " + maxError.getCode());
            // The error is filled in before the listeners receive it, so they see this load's code
            // and message.
            mDraberixAdError.setErrorCode(maxError.getCode());
            mDraberixAdError.setErrorMessage(maxError.getMessage());
            if (mBannerListener != null) {
              mBannerListener.onBannerAdLoadFailed(mDraberixAdError);
            }
            if (mAdapterListener != null) {
              mAdapterListener.onBannerAdapterFailed(mWaterfall.getId());
            }
            // This is set only after both listeners have run, so an isReady call made inside them
            // still reports action "23".
            adLoadState = AdLoadState.AD_IS_READY_FAILED;
            trackingRequest("12");
          }

          @Override
          public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {}
        });
  }

  @Override
  public void setBannerAdapterListener(BannerAdapterListener listener) {
    mAdapterListener = listener;
  }

  @Override
  public void setBannerListener(BannerListener listener) {
    mBannerListener = listener;
  }

  /**
   * Builds one ReportInfo from the placement's group config and from stored app values, then sends
   * it. If groupId or testGroupId is missing, org.json's getString throws JSONException, the stack
   * trace is printed, and nothing is sent.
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
      reportInfo.setAdType("banner");
      reportInfo.setSceneId("");
      reportInfo.setPlatformId("3");
      reportInfo.setAction(action);
      TrackingUtil.reportRequest(reportInfo);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
