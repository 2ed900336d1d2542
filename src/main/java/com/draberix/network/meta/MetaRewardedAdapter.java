/*
 * Wraps a Meta rewarded video as one waterfall source. load starts an optional per-source timeout,
 * creates a RewardedVideoAd with this object as its listener, and sends a tracking report. The SDK
 * callbacks then cancel the timeout, move adLoadState, tell the waterfall through the
 * RewardAdapterListener and the app through the RewardedListener, and send more tracking actions.
 * When the waterfall setting is active, a timeout that fires first marks the source failed, and
 * later load callbacks return early. load must run before isReady, show or trackingRequest, since
 * it sets the context, placement and waterfall they read.
 */
package com.draberix.network.meta;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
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

public class MetaRewardedAdapter extends RewardedAdapter implements RewardedVideoAdListener {
    /**
     * Read from stored settings in load. It gates both timeout methods and the early returns in
     * onAdLoaded and onError, and stays null until load runs.
     */
    private Boolean isActivate;
    private String mAdSlotId;
    private Context mContext;

    private String adUnitId = "YOUR_META_PLACEMENT_ID";
    private RewardAdapterListener mAdapterListener;
    private WaterfallListBean mWaterfall;

    private RewardedVideoAd rewardedVideoAd;
    private RewardedListener mRewardedListener;

    private DraberixAdError mDraberixAdError;
    private DraberixAdInfo mDraberixAdInfo;
    private Handler mHandler;
    private String mPlacementId;
    private Runnable runnable;
    /**
     * Set by the timeout runnable and cleared by each load. It is only consulted when isActivate
     * is true.
     */
    private boolean isTimeout;

    /**
     * Chooses which tracking action isReady reports; it has no effect on the value isReady
     * returns.
     */
    private AdLoadState adLoadState = AdLoadState.UN_LOAD;

    /**
     * Removes the pending timeout so a result that arrives in time is not followed by a failure
     * report. When the setting is off, setAdSourceTimeout never posts one, so this does nothing
     * either.
     */
    private void cancelAdSourceTimeout() {
        if (!isActivate) return;
        if (mHandler != null) {
            if (runnable != null)
                mHandler.removeCallbacks(runnable);
        }
    }

    private void setAdSourceTimeout() {
        if (!isActivate) return;
        // sourceTimeout is stored in seconds. Multiplying by 1000L makes the product a long, so 5
        // becomes 5000 ms, and large values cannot overflow an int.
        final int sourceTimeout = SPUtil.getInstance(mContext).getInt("sourceTimeout");
        // A Handler built with no arguments binds to the calling thread's looper, so the timeout
        // runs on the thread that called load.
        mHandler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                /*
                 * 超时回调
                 * */
                LogUtil.i("广告源超时" + mWaterfall.getPlatformId() + "超时时长：" + sourceTimeout);
                // Set before the waterfall is notified, so a load callback arriving afterwards
                // returns early instead of reporting a second result.
                isTimeout = true;
                if (mAdapterListener != null)
                    mAdapterListener.onRewardAdapterFailed(mWaterfall.getId());

            }
        };
        mHandler.postDelayed(runnable, sourceTimeout * 1000L);
    }

    /**
     * Rebuilt on every load so both objects carry the current placement and slot. onError fills in
     * the error object, and the info object goes to each RewardedListener callback.
     */
    private void setInfo(String placementId, String adSlotId) {
        mDraberixAdError = new DraberixAdError();
        mDraberixAdError.setAdSpaceId(placementId);
        mDraberixAdError.setAdPlatformId("2");
        mDraberixAdError.setAdSourceId(adSlotId);
        mDraberixAdInfo = new DraberixAdInfo();
        mDraberixAdInfo.setPlacementId(placementId);
        mDraberixAdInfo.setAdPlatformId("2");
        mDraberixAdInfo.setAdSlotId(adSlotId);
    }

    @Override
    public void destroyView() {
        onDestroy();
    }

    @Override
    public boolean isReady() {
        // Every call reports action "14" first, then one action for the current adLoadState.
        // UN_LOAD adds nothing more.
        trackingRequest("14");
        boolean isReady = true;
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
        // Readiness comes only from the SDK: the ad must be loaded and not invalidated. A null ad,
        // as after onDestroy, also gives false.
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            if (rewardedVideoAd.isAdInvalidated()) {
                isReady = false;
            }
        } else {
            isReady = false;
        }
        return isReady;
    }

    @Override
    public void load(Context context, String placementId, WaterfallListBean waterfall) {
        this.mWaterfall = waterfall;
        mAdSlotId = this.mWaterfall.getAdSlotId();
        setInfo(placementId, mAdSlotId);
        mPlacementId = placementId;
        mContext = context;
        isActivate = SPUtil.getInstance(context).getBoolean("isActivateWaterfallSetting");
        isTimeout = false;
        // Drops a timeout left by an earlier load so it cannot fire against this new request.
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
        setAdSourceTimeout();
        // Each load replaces the ad object. Callbacks reach this adapter through
        // withAdListener(this) below.
        rewardedVideoAd = new RewardedVideoAd(context, mAdSlotId);
        // Set before loadAd, so an isReady call made while the request is pending reports the
        // in-progress action.
        adLoadState = AdLoadState.AD_IS_READY_ING;
        rewardedVideoAd.loadAd(
                rewardedVideoAd.buildLoadAdConfig()
                        .withAdListener(this)
                        .build());

        //加载广告源的请求上报
        trackingRequest("10");
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (mRewardedListener != null)
            mRewardedListener.onRewardedVideoAdPlayClicked(mDraberixAdInfo);
        trackingRequest("22");
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Drops a result that arrives after the timeout fired, because the waterfall has already
        // been told this source failed.
        if (isActivate && isTimeout) return;
        cancelAdSourceTimeout();
        if (mRewardedListener != null)
            mRewardedListener.onRewardedAdLoaded();
        if (mAdapterListener != null)
            mAdapterListener.onRewardAdapterSuccess(mWaterfall.getId());

        LogUtil.i("meta Rewarded onAdLoaded");
        // Only after this point does isReady report the success action; its return value still
        // comes from the SDK.
        adLoadState = AdLoadState.AD_IS_READY_SUCCESS;

        //加载广告返回成功的上报
        trackingRequest("11");
        trackingRequest("18");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    /**
     * Nulls the field after destroy, so isReady returns false and show does nothing until the next
     * load.
     */
    protected void onDestroy() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        if (isActivate && isTimeout) return;
        cancelAdSourceTimeout();
        // The error details are stored on the shared error object, but only the waterfall listener
        // is notified here, by id.
        mDraberixAdError.setErrorCode(error.getErrorCode());
        mDraberixAdError.setErrorMessage(error.getErrorMessage());
        LogUtil.i("meta Rewarded onError" + error.getErrorCode() + error.getErrorMessage());
        if (mAdapterListener != null)
            mAdapterListener.onRewardAdapterFailed(mWaterfall.getId());

        //广告加载失败的上报
        trackingRequest("12");

        // Set last, so an isReady call made during the failure callbacks still reports the
        // in-progress action.
        adLoadState = AdLoadState.AD_IS_READY_FAILED;
    }

    /**
     * Notifies the app of the close before the waterfall is asked to load again.
     */
    @Override
    public void onRewardedVideoClosed() {
        if (mRewardedListener != null)
            mRewardedListener.onRewardedVideoAdClosed(mDraberixAdInfo);
        //关闭广告后自动加载下一个
        if (mAdapterListener != null)
            mAdapterListener.onRewardAutoLoad();
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Completion of the video is what grants the reward to the app listener.
        if (mRewardedListener != null)
            mRewardedListener.onReward(mDraberixAdInfo);
    }

    @Override
    public void setRewardedAdapterListener(RewardAdapterListener listener) {
        mAdapterListener = listener;
    }

    @Override
    public void setRewardedListener(RewardedListener listener) {
        mRewardedListener = listener;
    }

    @Override
    public void show(Activity activity) {
        // The Activity argument is not used. The call is ignored when no ad exists, as before load
        // or after onDestroy.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.show();
        }
    }

    /**
     * Builds one report from the placement's group config and stored app values, so it needs
     * mContext, mPlacementId and mWaterfall from load. A JSONException, such as a missing groupId
     * or testGroupId key, is caught, so that report is skipped without stopping the ad flow.
     */
    public void trackingRequest(String action) {
        ReportInfo info = new ReportInfo();
        try {
            JSONObject groupConfig = GetWaterfall.groupConfig(mContext, mPlacementId);
            String groupId = groupConfig.getString("groupId");
            String testGroupId = groupConfig.getString("testGroupId");
            String requestCode = SPUtil.getInstance(mContext).getString("requestCode");
            String uuid = SPUtil.getInstance(mContext).getString("uuid");
            info.setAppId(SPUtil.getInstance(mContext).getString("appId"));
            info.setUuid(uuid);
            info.setRequestCode(requestCode);
            info.setPlacementId(mPlacementId);
            info.setGroupId(groupId);
            info.setTestGroupId(testGroupId);
            info.setSourceId(mWaterfall.getSourceId());
            info.setAdType("reward");
            info.setSceneId("");
            info.setPlatformId("2");
            info.setAction(action);

            TrackingUtil.reportRequest(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
