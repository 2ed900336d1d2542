/*
 * Adapts a rewarded video ad from the network SDK to the waterfall's RewardedAdapter contract,
 * using the same timeout and tracking pattern as the native adapter in this package. load records
 * the waterfall entry, arms an optional source timeout and requests an ad. Success goes to the
 * RewardedListener for the app and the RewardAdapterListener for the waterfall; failure goes to
 * the waterfall listener alone. After a successful load, setListener attaches the interaction
 * callbacks and show plays the stored ad. A close resets adLoadState and loadState, so isReady
 * stops offering the spent ad.
 */
package com.draberix.network.bigo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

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

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;

public class BigoRewardAdAdapter extends RewardedAdapter {

    private Context mContext;
    private String mAdSlotId;
    private boolean loadState = false;

    /**
     * UN_LOAD before a load and again after a close, AD_IS_READY_ING while pending, then
     * AD_IS_READY_SUCCESS or AD_IS_READY_FAILED.
     */
    private AdLoadState adLoadState;
    private WaterfallListBean mWaterfall;

    private DraberixAdError mDraberixAdError;
    private DraberixAdInfo mDraberixAdInfo;
    private String mPlacementId;


    private RewardVideoAd mRewardVideoAd;

    private RewardedListener mRewardedListener;
    private RewardAdapterListener mAdapterListener;

    /**
     * Timer state shared by load, the timeout runnable and both load callbacks; isTimeout set by
     * the timer makes later load results get ignored.
     */
    private Handler mHandler;
    private Runnable runnable;
    private Boolean isActivate;
    private boolean isTimeout;


    // Reports this source as failed to the waterfall once the configured timeout (in seconds) elapses.
    private void setAdSourceTimeout() {
        if (!isActivate) {
            return;
        }
        // Delay in seconds, turned into milliseconds: 3 gives 3 * 1000L = 3000 ms.
        final int sourceTimeout = SPUtil.getInstance(mContext).getInt("sourceTimeout");
        // Bound to the calling thread's Looper, so load must run on a thread that has one.
        mHandler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.i("广告源超时" + mWaterfall.getPlatformId() + "超时时长：" + sourceTimeout);
                // Marked before notifying the waterfall, so the load callbacks can tell that their
                // result came too late.
                isTimeout = true;
                if (mAdapterListener != null)
                    mAdapterListener.onRewardAdapterFailed(mWaterfall.getId());
            }
        };
        mHandler.postDelayed(runnable, sourceTimeout * 1000L);
    }

    /**
     * Removes the pending timer once a load result arrives in time.
     */
    private void cancelAdSourceTimeout() {
        if (!isActivate) {
            return;
        }
        if (mHandler != null && runnable != null)
            mHandler.removeCallbacks(runnable);
    }

    private void setInfo(String placeId, String adSlotId) {
        mDraberixAdError = new DraberixAdError();
        mDraberixAdError.setAdSpaceId(placeId);
        mDraberixAdError.setAdPlatformId("8");
        mDraberixAdError.setAdSourceId(adSlotId);
        mDraberixAdInfo = new DraberixAdInfo();
        mDraberixAdInfo.setPlacementId(placeId);
        mDraberixAdInfo.setAdPlatformId("8");
        mDraberixAdInfo.setAdSlotId(adSlotId);
    }
    /**
     * Dereferences mRewardVideoAd, so it must run after that field is set; onAdLoaded calls it
     * only after storing the ad.
     */
    private void setListener(Context context, String placementId) {
        mRewardVideoAd.setAdInteractionListener(new RewardAdInteractionListener() {
            @Override
            public void onAdError(AdError adError) {
                // Unlike the native adapter, an interaction error reaches the app through
                // onRewardedAdFailed, but only when a listener is set; without one, the error is
                // not even recorded in mDraberixAdError.
                if (mRewardedListener != null) {
                    mDraberixAdError.setErrorMessage(adError.getMessage());
                    mDraberixAdError.setErrorCode(adError.getCode());
                    mRewardedListener.onRewardedAdFailed(mDraberixAdError);
                }
            }

            @Override
            public void onAdImpression() {
                // Besides the tracking report, the impression signals the waterfall through
                // onRewardAutoLoad.
                trackingRequest("21");
                if (mAdapterListener != null)
                    mAdapterListener.onRewardAutoLoad();
            }

            @Override
            public void onAdClicked() {
                if (mRewardedListener != null)
                    mRewardedListener.onRewardedVideoAdPlayClicked(mDraberixAdInfo);
                trackingRequest("22");
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdRewarded() {
                if (mRewardedListener != null)
                    mRewardedListener.onReward(mDraberixAdInfo);
            }

            @Override
            public void onAdClosed() {
                // The shown ad is spent: isReady answers false until a new load.
                loadState = false;
                adLoadState = AdLoadState.UN_LOAD;
                if (mRewardedListener != null)
                    mRewardedListener.onRewardedVideoAdClosed(mDraberixAdInfo);
            }
        });
    }


    public BigoRewardAdAdapter(){
        adLoadState = AdLoadState.UN_LOAD;
    }

    @Override
    public void destroyView() {
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroy();
        }
    }

    @Override
    public boolean isReady() {
        trackingRequest("14");
        switch (adLoadState) {
            case AD_IS_READY_FAILED:
                trackingRequest("16");
                break;
            case AD_IS_READY_ING:
                trackingRequest("23");
                break;
            case AD_IS_READY_SUCCESS:
                trackingRequest("15");
                // load and a close set loadState back to false, so isReady is true only while
                // the latest load has succeeded and its ad is unshown.
                loadState = true;
                break;
        }
        return loadState;
    }

    @Override
    public void load(final Context context, final String placementId, WaterfallListBean waterfallListBean) {
        mWaterfall = waterfallListBean;
        mAdSlotId = waterfallListBean.getAdSlotId();
        setInfo(placementId, mAdSlotId);
        LogUtil.i("bigo reward load");
        mContext = context;
        mPlacementId = placementId;


        // Read on every load, so a changed setting applies from the next request.
        isActivate = SPUtil.getInstance(context).getBoolean("isActivateWaterfallSetting");
        isTimeout = false;
        // Clears a timer left from an earlier load, which could otherwise report this source
        // failed during the new one.
        if (mHandler != null && runnable != null)
            mHandler.removeCallbacks(runnable);
        setAdSourceTimeout();

        // Set before loadAd, so isReady while the request is pending reports that state and
        // returns false.
        adLoadState = AdLoadState.AD_IS_READY_ING;
        loadState = false;

        trackingRequest("10");
        final RewardVideoAdRequest request = new RewardVideoAdRequest.Builder()
                .withSlotId(mAdSlotId)
                .build();
        RewardVideoAdLoader adLoader = new RewardVideoAdLoader.Builder()
                .withAdLoadListener(new AdLoadListener<RewardVideoAd>() {
                    @Override
                    public void onAdLoaded(RewardVideoAd rewardVideoAd) {
                        // A result arriving after the timer fired is dropped, since the waterfall
                        // has already been told this source failed.
                        if (isActivate && isTimeout) {
                        } else {
                            cancelAdSourceTimeout();
                            mRewardVideoAd = rewardVideoAd;
                            LogUtil.i("bigo reward onAdLoaded");
                            // Both states are set before the listeners run, so isReady called
                            // inside onRewardedAdLoaded returns true. setListener runs only after
                            // those callbacks, so a show started inside them plays before the
                            // interaction callbacks are attached.
                            loadState = true;
                            adLoadState = AdLoadState.AD_IS_READY_SUCCESS;
                            if (mRewardedListener != null)
                                mRewardedListener.onRewardedAdLoaded();
                            if (mAdapterListener != null) {
                                mAdapterListener.onRewardAdapterSuccess(mWaterfall.getId());
                            }
                            setListener(context, placementId);
                            trackingRequest("11");
                            trackingRequest("18");
                        }
                    }
                    @Override
                    public void onError(AdError adError) {
                        // Same timeout guard as on success, so the waterfall gets a single failure
                        // report.
                        if (isActivate && isTimeout) {
                        } else {
                            cancelAdSourceTimeout();
                            LogUtil.i("bigo reward loadOnError:" + adError.getCode() + " " + adError.getMessage());
                            mDraberixAdError.setErrorCode(adError.getCode());
                            mDraberixAdError.setErrorMessage(adError.getMessage());
                            // The failure goes only to the waterfall listener; the
                            // RewardedListener is not called here.
                            if (mAdapterListener != null)
                                mAdapterListener.onRewardAdapterFailed(mWaterfall.getId());
                            // Set after the listener runs, so isReady called inside it still
                            // reports the pending state.
                            adLoadState = AdLoadState.AD_IS_READY_FAILED;
                            LogUtil.i("bigo请求失败，是否开启并行请求 " + isActivate);
                            trackingRequest("12");
                        }
                    }
                })
                .build();
        adLoader.loadAd(request);
    }



    @Override
    public void setRewardedAdapterListener(RewardAdapterListener adapterListener) {
        mAdapterListener = adapterListener;
    }

    @Override
    public void setRewardedListener(RewardedListener listener) {
        mRewardedListener = listener;
    }

    @Override
    public void show(Activity activity) {
        // Does nothing until a load has succeeded.
        if (mRewardVideoAd != null) {
            mRewardVideoAd.show();
        }
    }

    /**
     * Same report as in the native adapter with ad type "reward"; a missing groupId or testGroupId
     * key throws JSONException, which is printed, and no report is sent.
     */
    public void trackingRequest(String action){
        ReportInfo reportInfo = new ReportInfo();

        try {
            JSONObject groupConfig= GetWaterfall.groupConfig(mContext,mPlacementId);
            String groupId = groupConfig.getString("groupId");
            String testGroupId = groupConfig.getString("testGroupId");
            String requestCode = SPUtil.getInstance(mContext).getString("requestCode");
            String uuid = SPUtil.getInstance(mContext).getString("uuid");
            reportInfo.setAppId(SPUtil.getInstance(mContext).getString("appId"));
            reportInfo.setTestGroupId(testGroupId);
            reportInfo.setUuid(uuid);
            reportInfo.setRequestCode(requestCode);
            reportInfo.setPlacementId(mPlacementId);
            reportInfo.setGroupId(groupId);
            reportInfo.setSourceId(mWaterfall.getSourceId());
            reportInfo.setAdType("reward");
            reportInfo.setSceneId("");
            reportInfo.setPlatformId("8");
            reportInfo.setAction(action);
            TrackingUtil.reportRequest(reportInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
