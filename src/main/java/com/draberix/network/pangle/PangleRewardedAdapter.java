/*
 * Wraps a Pangle rewarded ad as one source in a waterfall. load stores the placement, slot and
 * waterfall bean, starts an optional source timer and asks PAGRewardedAd to load. Its callbacks
 * report success or failure to the adapter listener, keyed by the waterfall id. isReady reads
 * loadState and adLoadState, which load, the load callbacks and onAdShowed keep in step, and show
 * attaches the interaction listener before playing the stored ad. Nearly every step sends a
 * tracking report through trackingRequest, which reads the context, placement and bean set by
 * load, so load must run before any other reporting call.
 */
package com.draberix.network.pangle;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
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

public class PangleRewardedAdapter extends RewardedAdapter {
    private Context mContext;
    private PAGRewardedAd mRewardedAd;

    private RewardAdapterListener mAdapterListener;
    private RewardedListener mRewardedListener;

    /**
     * A value of 0 means a loaded ad is waiting to be shown, and 1 means there is none. A
     * successful load sets it to 0, and a new load or onAdShowed sets it back to 1.
     */
    private int loadState = 1;
    /**
     * Set by load. Its id keys every adapter-listener callback, and its source id goes into each
     * tracking report.
     */
    private WaterfallListBean mWaterfall;
    /**
     * Rebuilt by setInfo on each load; onError then fills in the Pangle error code and message.
     */
    private DraberixAdError mDraberixAdError;
    /**
     * Rebuilt on each load and passed to the rewarded listener's click, close and reward
     * callbacks.
     */
    private DraberixAdInfo mDraberixAdInfo;
    private String mPlacementId;
    private String mAdSlotId;

    /**
     * Read from preferences on each load. When false, no timer is posted and the load callbacks
     * skip their isTimeout check.
     */
    private Boolean isActivate;
    /**
     * Set by the timer runnable. Once true, a late load callback returns without reporting, so the
     * adapter listener gets one outcome per load.
     */
    private boolean isTimeout;

    private Runnable runnable;
    private Handler mHandler;


    private String adUnitId = "YOUR_PANGLE_AD_UNIT_ID";
    private AdLoadState adLoadState = AdLoadState.UN_LOAD;


    /**
     * Removes the pending timer so a load that finished in time is not also reported as failed. It
     * does nothing when the timeout setting is off.
     */
    private void cancelAdSourceTimeout() {
        if  (!isActivate){
            return;
        }

        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
    }

    /**
     * Posts a one-shot timer on a Handler bound to the calling thread's Looper. The delay is the
     * stored sourceTimeout in seconds, so 5 fires after 5 * 1000 = 5000 ms. When it fires, the
     * load is marked timed out and the adapter listener is told this source failed.
     */
    private void setAdSourceTimeout() {
        if (!isActivate){
            return;
        }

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

        // The long literal makes the multiplication run in long arithmetic rather than int.
        mHandler.postDelayed(runnable, sourceTimeout * 1000L);
    }

    /**
     * Builds fresh error and info objects for this load. Each carries the placement, the platform
     * id "7" that tracking reports also use, and the slot id.
     */
    private void setInfo(String placementId, String adSourceId) {
        mDraberixAdError = new DraberixAdError();
        mDraberixAdError.setAdSpaceId(placementId);
        mDraberixAdError.setAdPlatformId("7");
        mDraberixAdError.setAdSourceId(adSourceId);

        mDraberixAdInfo = new DraberixAdInfo();
        mDraberixAdInfo.setPlacementId(placementId);
        mDraberixAdInfo.setAdPlatformId("7");
        mDraberixAdInfo.setAdSlotId(adSourceId);
    }

    @Override
    public boolean isReady() {
        // Each call sends one query action, then a second action chosen by adLoadState.
        trackingRequest("14");

        switch (adLoadState) {
            case AD_IS_READY_FAILED:
                trackingRequest("16");
                break;
            case AD_IS_READY_SUCCESS:
                trackingRequest("15");
                // Promotes a successful load into loadState. After onAdShowed resets adLoadState,
                // this branch is skipped, so the answer stays false.
                loadState = 0;
                break;
            case AD_IS_READY_ING:
                trackingRequest("23");
                break;
            default:
                break;
        }

        // UN_LOAD and the other branches leave loadState unchanged, so the result depends on what
        // load and onAdShowed last set.
        return loadState == 0;
    }

    @Override
    public void load(Context context, String placementId,WaterfallListBean bean) {
        mWaterfall = bean;
        mAdSlotId = bean.getAdSlotId();

        setInfo(placementId, mAdSlotId);
        mPlacementId = placementId;
        mContext  = context;
        isActivate = SPUtil.getInstance(mContext).getBoolean("isActivateWaterfallSetting");
        // Reset per load, so a timeout from an earlier load cannot silence this load's callbacks.
        isTimeout = false;
        loadState = 1;
        // Clears any timer left by the previous load before setAdSourceTimeout replaces mHandler
        // and runnable. Unlike cancelAdSourceTimeout, this runs even when the setting is off.
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
        setAdSourceTimeout();
        // isReady now reports the in-progress action and returns false until a callback arrives.
        adLoadState = AdLoadState.AD_IS_READY_ING;
        trackingRequest("10");

        //广告类型参数
        PAGRewardedRequest request = new PAGRewardedRequest();
        //广告加载监听器设置
        PAGRewardedAd.loadAd(mAdSlotId, request, new PAGRewardedAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                // If the timer already fired, it has reported the failure, so this late error is
                // dropped.
                if (isActivate){
                    if (isTimeout){
                        return;
                    }
                }

                cancelAdSourceTimeout();
                //广告加载失败回调
                //code: 广告加载失败错误码
                //message：广告加载失败错误信息
                mDraberixAdError.setErrorCode(code);
                mDraberixAdError.setErrorMessage(message);

                // Only the adapter listener hears of a failed load; the rewarded listener is not
                // called here.
                if (mAdapterListener != null) {
                    mAdapterListener.onRewardAdapterFailed(mWaterfall.getId());
                }
                adLoadState = AdLoadState.AD_IS_READY_FAILED;
                trackingRequest("12");
            }

            @Override
            public void onAdLoaded(PAGRewardedAd ad) {
                if (isActivate){
                    if (isTimeout){
                        return;
                    }
                }

                cancelAdSourceTimeout();
                //广告素材加载完成的回调，开发者可以在此回调后进行广告展示
                mRewardedAd = ad;
                // Both flags mark the ad as ready, and isReady reads loadState directly. They are
                // set before the listeners run, so isReady called from inside them returns true.
                loadState = 0;
                adLoadState = AdLoadState.AD_IS_READY_SUCCESS;
                // The rewarded listener hears of the load before the adapter listener records this
                // source as successful.
                if (mRewardedListener != null) {
                    mRewardedListener.onRewardedAdLoaded();
                }
                if (mAdapterListener != null) {
                    mAdapterListener.onRewardAdapterSuccess(mWaterfall.getId());
                }
                trackingRequest("11");
                trackingRequest("18");
            }
        });

    }

    @Override
    public void destroyView() {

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
        // The interaction listener is attached before show so no playback callback is missed. With
        // no loaded ad, show does nothing.
        if (mRewardedAd != null) {
            mRewardedAd.setAdInteractionListener(new PAGRewardedAdInteractionListener() {
                @Override
                public void onAdShowed() {
                    // Clearing loadState, and adLoadState so that isReady does not set it to 0
                    // again, keeps isReady false until the next successful load.
                    loadState = 1;
                    adLoadState = AdLoadState.UN_LOAD;
                    trackingRequest("21");
                    // Notifies the adapter listener through onRewardAutoLoad each time an ad
                    // starts showing.
                    if (mAdapterListener != null) {
                        mAdapterListener.onRewardAutoLoad();
                    }
                }

                @Override
                public void onAdClicked() {
                    if (mRewardedListener != null) {
                        mRewardedListener.onRewardedVideoAdPlayClicked(mDraberixAdInfo);
                    }

                    trackingRequest("22");
                }

                @Override
                public void onAdDismissed() {
                    if (mRewardedListener != null) {
                        mRewardedListener.onRewardedVideoAdClosed(mDraberixAdInfo);
                    }
                }

                @Override
                public void onUserEarnedReward(PAGRewardItem pagRewardItem) {
                    // Only this load's info is forwarded; the PAGRewardItem details are not passed
                    // on.
                    if (mRewardedListener != null) {
                        mRewardedListener.onReward(mDraberixAdInfo);
                    }
                }

                @Override
                public void onUserEarnedRewardFail(int errorCode, String errorMessage) {

                }
            });
        }

        if (mRewardedAd != null) {
            mRewardedAd.show(activity);
        }
    }

    /**
     * Builds one report for the given action from the placement's group config, the stored appId,
     * uuid and requestCode, and this load's placement and source. If the group config lacks
     * groupId or testGroupId, getString throws JSONException and the report is dropped after a
     * stack trace.
     */
    public void trackingRequest(String action){
        ReportInfo reportInfo = new ReportInfo();

        try {
            JSONObject groupConfig = GetWaterfall.groupConfig(mContext,mPlacementId);
            String groupId = groupConfig.getString("groupId");
            String testGroupId = groupConfig.getString("testGroupId");
            String requestCode = SPUtil.getInstance(mContext).getString("requestCode");
            String uuid = SPUtil.getInstance(mContext).getString("uuid");
            reportInfo.setAppId( SPUtil.getInstance(mContext).getString("appId"));
            reportInfo.setUuid(uuid);
            reportInfo.setRequestCode(requestCode);
            reportInfo.setPlacementId(mPlacementId);
            reportInfo.setGroupId(groupId);
            reportInfo.setTestGroupId(testGroupId);
            reportInfo.setSourceId(mWaterfall.getSourceId());
            reportInfo.setAdType("reward");
            reportInfo.setSceneId("");
            reportInfo.setPlatformId("7");
            reportInfo.setAction(action);

            TrackingUtil.reportRequest(reportInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
