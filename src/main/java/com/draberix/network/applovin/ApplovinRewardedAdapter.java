/*
 * Wraps a MAX rewarded ad as one waterfall source and acts as its own MAX listener, so the SDK's
 * callbacks arrive in this class's methods. Load records the source, resets timeout state, may
 * start a timer, and starts the request. The load callbacks then cancel the timer, set
 * adLoadState, tell the waterfall adapter listener and report tracking actions. If the stored
 * waterfall setting is active and sourceTimeout seconds pass first, the timer reports failure and
 * later load results are dropped. Display, click, reward and close events go to the app's
 * RewardedListener together with the info object built for the current load.
 */
package com.draberix.network.applovin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.draberix.adsdk.bean.DraberixAdError;
import com.draberix.adsdk.bean.DraberixAdInfo;
import com.draberix.adsdk.bean.ReportInfo;
import com.draberix.adsdk.bean.WaterfallListBean;
import com.draberix.adsdk.common.GetWaterfall;
import com.draberix.adsdk.reward.RewardAdapterListener;
import com.draberix.adsdk.reward.RewardedAdapter;
import com.draberix.adsdk.reward.RewardedListener;
import com.draberix.adsdk.util.AdLoadState;
import com.draberix.adsdk.util.LogUtil;
import com.draberix.adsdk.util.SPUtil;
import com.draberix.adsdk.util.TrackingUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplovinRewardedAdapter extends RewardedAdapter implements MaxRewardedAdListener {
    private MaxRewardedAd rewardedAd;
    private String mAdSlotId;
    private Context mContext;
    private WaterfallListBean mWaterfall;
    private DraberixAdError mDraberixAdError;
    private DraberixAdInfo mDraberixAdInfo;
    private RewardAdapterListener mAdapterListener;
    private RewardedListener mRewardedListener;
    private int loadState = 1;
    private String mPlacementId;
    private int retryAttempt;
    private long responseTimeOut = 3;
    private Handler mHandler;
    private Runnable runnable;
    /**
     * Only the timeout runnable sets this, and each load clears it. Together with isActivate, it
     * makes both load callbacks return early.
     */
    private boolean isTimeout;
    /**
     * Null until load reads it from stored settings. The timeout helpers and load callbacks unbox
     * it, so load must run first.
     */
    private Boolean isActivate;

    /**
     * Load sets AD_IS_READY_ING, and the two load callbacks move it to success or failure. isReady
     * reads it only to choose which tracking action to report.
     */
    private AdLoadState adLoadState = AdLoadState.UN_LOAD;


    /**
     * Posts a one-shot runnable on the calling thread's Looper that flags the timeout and reports
     * this source failed to the adapter listener. A stored sourceTimeout of 3 becomes 3 * 1000L =
     * 3000 ms.
     */
    private void setAdSourceTimeout() {
        if (!isActivate) return;
        int sourceTimeout = SPUtil.getInstance(mContext).getInt("sourceTimeout");
        mHandler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.i("广告源超时" + mWaterfall.getPlatformId() + "超时时长：" + sourceTimeout);
                isTimeout = true;
                if (mAdapterListener != null) {
                    mAdapterListener.onRewardAdapterFailed(mWaterfall.getId());
                }
            }
        };
        mHandler.postDelayed(runnable, sourceTimeout * 1000L);
    }

    /**
     * Does nothing when the setting is off, since this load then posted no timer.
     */
    private void cancelAdSourceTimeout() {
        if (!isActivate) return;
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
    }

    @Override
    public void load(Context context, String placementId, WaterfallListBean waterfallListBean) {
        mWaterfall = waterfallListBean;
        mAdSlotId = waterfallListBean.getAdSlotId();
        setInfo(placementId, mAdSlotId);
        mContext = context;
        mPlacementId = placementId;
        // The context is cast to Activity, so load requires one. The listener is set to this
        // adapter on every load, so MAX callbacks come back to the methods below.
        rewardedAd = MaxRewardedAd.getInstance(mAdSlotId, (Activity) context);
        rewardedAd.setListener(this);
        isActivate = SPUtil.getInstance(mContext).getBoolean("isActivateWaterfallSetting");
        isTimeout = false;
        // Clears a timer from an earlier load even if the setting is now off, where
        // cancelAdSourceTimeout would skip it.
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
        setAdSourceTimeout();
        adLoadState = AdLoadState.AD_IS_READY_ING;
        trackingRequest("10");
        rewardedAd.loadAd();
    }

    /**
     * Does nothing before load has created the MAX ad.
     */
    @Override
    public void show(Activity context) {
        if (rewardedAd != null) {
            rewardedAd.showAd();
        }
    }

    @Override
    public void setRewardedAdapterListener(RewardAdapterListener adapterListener) {
        mAdapterListener = adapterListener;
    }

    @Override
    public void setRewardedListener(RewardedListener rewardedListener) {
        LogUtil.i("applovin setRewardedListener");
        mRewardedListener = rewardedListener;
    }

    /**
     * Reports action 14 and then one code for adLoadState. The returned value, however, comes from
     * the MAX ad's own readiness, and rewardedAd is created only in load, so load must run first.
     */
    @Override
    public boolean isReady() {
        trackingRequest("14");
        switch (adLoadState) {
            case UN_LOAD:
                break;
            case AD_IS_READY_ING:
                trackingRequest("23");
                break;
            case AD_IS_READY_FAILED:
                trackingRequest("16");
                break;
            case AD_IS_READY_SUCCESS:
                trackingRequest("15");
                break;
        }
        return rewardedAd.isReady();
    }

    @Override
    public void destroyView() {

    }
    
    /**
     * The adSourceId passed in is the waterfall's ad slot ID. New objects are made on each load,
     * so no earlier error details carry over.
     */
    private void setInfo(String placementId, String adSourceId) {
        mDraberixAdError = new DraberixAdError();
        mDraberixAdError.setAdSpaceId(placementId);
        mDraberixAdError.setAdPlatformId("3");
        mDraberixAdError.setAdSourceId(adSourceId);

        mDraberixAdInfo = new DraberixAdInfo();
        mDraberixAdInfo.setPlacementId(placementId);
        mDraberixAdInfo.setAdPlatformId("3");
        mDraberixAdInfo.setAdSlotId(adSourceId);
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // Dropped once the timeout has already reported failure, so the waterfall never gets both
        // outcomes for one request.
        if (isActivate && isTimeout) return;
        cancelAdSourceTimeout();
        loadState = 0;
        if (null != mRewardedListener) {
            mRewardedListener.onRewardedAdLoaded();
            LogUtil.i("applovin Rewarded onAdLoaded");
        } else {
            LogUtil.i("applovin Rewarded onAdLoaded mRewardedListener is null");
        }
        if (mAdapterListener != null) {
            mAdapterListener.onRewardAdapterSuccess(mWaterfall.getId());
        }
        LogUtil.i("applovin Rewarded onAdLoaded");
        // The state is set after the listeners are told, so an isReady call made inside
        // onRewardedAdLoaded still reports the code for AD_IS_READY_ING.
        adLoadState = AdLoadState.AD_IS_READY_SUCCESS;
        trackingRequest("11");
        trackingRequest("18");
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        if (isActivate && isTimeout) return;
        cancelAdSourceTimeout();
        // The MAX code and message go into this load's error object, which onAdDisplayFailed later
        // passes on. Only the waterfall listener is notified here, not the app listener.
        mDraberixAdError.setErrorCode(error.getCode());
        mDraberixAdError.setErrorMessage(error.getMessage());
        if (mAdapterListener != null) {
            mAdapterListener.onRewardAdapterFailed(mWaterfall.getId());
        }
        adLoadState = AdLoadState.AD_IS_READY_FAILED;
        LogUtil.e("adUnitId " + adUnitId);
        LogUtil.i("applovin Rewarded onAdLoadFailed:" + error.getMessage());
        trackingRequest("12");
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        if (null != mAdapterListener) {
            // Display asks the waterfall listener to auto-load and reports action 21. The app
            // listener is not called here.
            mAdapterListener.onRewardAutoLoad();
            LogUtil.i("applovin Rewarded onAdDisplayed");
        }
        trackingRequest("21");
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        if (null != mRewardedListener) {
            // Forwards the close event with this load's info object.
            mRewardedListener.onRewardedVideoAdClosed(mDraberixAdInfo);
            LogUtil.i("applovin Rewarded onAdHidden");
        } else {
            LogUtil.i("applovin Rewarded  onAdHidden mRewardedListener is null");
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        if (null != mRewardedListener) {
            mRewardedListener.onRewardedVideoAdPlayClicked(mDraberixAdInfo);
            LogUtil.i("applovin Rewarded onAdClicked");
        } else {
            LogUtil.i("applovin Rewarded onAdClicked mRewardedListener is null");
        }
        // Action 22 is reported whether or not an app listener is set.
        trackingRequest("22");
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // The display error is not copied into mDraberixAdError, so the listener receives the code
        // and message of the last failed load, if any.
        if (null != mRewardedListener) {
            mRewardedListener.onRewardedAdPlayFailed(mDraberixAdError, mDraberixAdInfo);
            LogUtil.i("applovin Rewarded  onAdDisplayFailed");
        } else {
            LogUtil.i("applovin Rewarded  onAdDisplayFailed mRewardedListener is null");
        }
    }


    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        if (null != mRewardedListener) {
            // Playback start is forwarded only to the app listener, and no tracking action is
            // reported.
            mRewardedListener.onRewardedAdPlayStart(mDraberixAdInfo);
            LogUtil.i("applovin onRewardedVideoStarted");
        } else {
            LogUtil.i("applovin onRewardedVideoStarted mRewardedListener is null");
        }
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
        // Completion is only logged. The reward itself arrives through onUserRewarded.
        LogUtil.i("applovin Rewarded onRewardedVideoCompleted");
    }

    /**
     * The MaxReward amount is not passed on; the listener gets only mDraberixAdInfo.
     */
    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        if (null != mRewardedListener) {
            mRewardedListener.onReward(mDraberixAdInfo);
            LogUtil.i("applovin Rewarded onUserRewarded");
        } else {
            LogUtil.i("applovin Rewarded onUserRewarded mRewardedListener is null");
        }
    }

    /**
     * 上报本广告源的埋点事件
     */
    public void trackingRequest(String action) {
        // The report uses the same group-config and stored-value fields with adType "reward". A
        // missing groupId or testGroupId makes getString throw, and the caught JSONException means
        // that action is not reported.
        ReportInfo reportInfo = new ReportInfo();
        try {
            JSONObject groupConfig = GetWaterfall.groupConfig(mContext, mPlacementId);
            String groupId = groupConfig.getString("groupId");
            String testGroupId = groupConfig.getString("testGroupId");
            String requestCode = SPUtil.getInstance(mContext).getString("requestCode");
            String deviceId = SPUtil.getInstance(mContext).getString("uuid");
            reportInfo.setAppId(SPUtil.getInstance(mContext).getString("appId"));
            reportInfo.setUuid(deviceId);
            reportInfo.setRequestCode(requestCode);
            reportInfo.setPlacementId(mPlacementId);
            reportInfo.setTestGroupId(testGroupId);
            reportInfo.setGroupId(groupId);
            reportInfo.setSourceId(mWaterfall.getSourceId());
            reportInfo.setAdType("reward");
            reportInfo.setSceneId("");
            reportInfo.setPlatformId("3");
            reportInfo.setAction(action);
            TrackingUtil.reportRequest(reportInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
