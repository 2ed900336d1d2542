/*
 * Wraps Pangle interstitial loading and showing behind the Draberix InterstitialAdapter contract.
 * load() stores the placement and waterfall entry, may arm a source timeout on a Handler, and
 * starts PAGInterstitialAd.loadAd. The load callbacks then cancel that timer, update the two
 * readiness fields and notify both the InterstitialListener and the InterstitialAdapterListener.
 * show() attaches an interaction listener to the loaded ad before displaying it. Each stage
 * reports a numbered action through trackingRequest, which reads the context, placement and
 * waterfall that load() stores, so load() must run before isReady() is called.
 */
package com.draberix.network.pangle;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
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

import org.json.JSONException;
import org.json.JSONObject;

public class PangleInterstitialAdapter extends InterstitialAdapter {

    private Context mContext;
    private String adUnitId = "980088188";
    private PAGInterstitialAd mInterstitialAd;
    private InterstitialAdapterListener mAdapterListener;
    private InterstitialListener mInterstitialListener;
    private String mPlacementId;
    private String mAdSlotId;
    /**
     * Starts at 1, the not-ready value, so a newly built adapter reports not ready.
     */
    private int loadState = 1;
    private DraberixAdError mDraberixAdError;
    private DraberixAdInfo mDraberixAdInfo;
    /**
     * Load progress that only chooses which extra tracking action isReady() sends; it does not
     * decide readiness.
     */
    private AdLoadState adLoadState = AdLoadState.UN_LOAD;
    private Handler mHandler;
    private Runnable runnable;
    private WaterfallListBean mWaterfall;
    /**
     * Set by the timeout runnable. Once it is true while isActivate holds, later load callbacks
     * for this request are ignored.
     */
    private boolean isTimeout;
    /**
     * Read from SPUtil on each load(). When it is false, no timeout is armed or cancelled and
     * every load callback is handled.
     */
    private Boolean isActivate;

    @Override
    public boolean isReady() {
        // Action 14 is sent on every call. The switch adds a second action that depends on
        // adLoadState, and UN_LOAD adds none.
        trackingRequest("14");
        switch (adLoadState){
            case AD_IS_READY_ING:
                trackingRequest("23");
                break;
            case AD_IS_READY_FAILED:
                trackingRequest("16");
                break;
            case AD_IS_READY_SUCCESS:
                trackingRequest("15");
                break;
            default:
                break;
        }
        // Readiness comes from loadState, not adLoadState. It becomes 0 in onAdLoaded and returns
        // to 1 in load() and onAdShowed.
        return loadState == 0;
    }

    /**
     * Removes the pending timeout so it cannot report a failure after a real result has arrived.
     * It does nothing when the waterfall setting is off.
     */
    private void cancelAdSourceTimeout() {
        if (!isActivate){
            return;
        }
        if (mHandler != null && runnable != null){
            mHandler.removeCallbacks(runnable);
        }
    }

    private void setAdSourceTimeout() {
        if (!isActivate){
            return;
        }
        // The timeout is stored in seconds. Multiplying by 1000L below makes the product a long,
        // so 5 becomes 5000 ms without int overflow for large values.
        final int sourceTimeout = SPUtil.getInstance(mContext).getInt("sourceTimeout");
        // new Handler() binds to the looper of the thread that calls load(), so the runnable later
        // runs on that thread.
        mHandler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.i("广告源超时"+ mWaterfall.getPlatformId() +"超时时长："+sourceTimeout);
                // Marking the timeout lets the load callbacks drop a late result, because failure
                // has already been reported here. adLoadState stays AD_IS_READY_ING, so isReady()
                // keeps returning false.
                isTimeout = true;
                if (mAdapterListener != null){
                    mAdapterListener.onInterstitialAdapterFailed(mWaterfall.getId());
                }
            }
        };
        mHandler.postDelayed(runnable,sourceTimeout*1000L);
    }

    @Override
    public void load(Context context, String placementId, WaterfallListBean waterfallListBean) {
        mContext = context;
        mPlacementId = placementId;
        mWaterfall = waterfallListBean;
        mAdSlotId = waterfallListBean.getAdSlotId();
        setInfo(placementId,mAdSlotId);
        isActivate = SPUtil.getInstance(mContext).getBoolean("isActivateWaterfallSetting");
        isTimeout = false;
        loadState = 1;
        // Clears a timer left from an earlier load even when the setting is now off, because this
        // check does not depend on isActivate.
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
        setAdSourceTimeout();

        // The request is marked in flight before the SDK call, so isReady() called during loading
        // takes the AD_IS_READY_ING branch and returns false.
        adLoadState = AdLoadState.AD_IS_READY_ING;
        trackingRequest("10");
        final PAGInterstitialRequest request = new PAGInterstitialRequest();
        PAGInterstitialAd.loadAd(mAdSlotId,request, new PAGInterstitialAdLoadListener() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                // After a timeout the runnable has already reported failure, so a late error is
                // dropped to avoid a second onInterstitialAdapterFailed.
                if (isActivate && isTimeout){
                    return;
                }
                cancelAdSourceTimeout();
                LogUtil.i("pangle interstitial onError:"+errorCode+","+errorMessage);
                // The error object that setInfo built for this load is filled with the SDK code
                // and message before it goes to the app listener.
                mDraberixAdError.setErrorCode(errorCode);
                mDraberixAdError.setErrorMessage(errorMessage);
                if (mInterstitialListener != null){
                    mInterstitialListener.onInterstitialAdLoadFail(mDraberixAdError);
                }
                if (mAdapterListener != null){
                    mAdapterListener.onInterstitialAdapterFailed(mWaterfall.getId());
                }
                adLoadState = AdLoadState.AD_IS_READY_FAILED;
                trackingRequest("12");
            }

            @Override
            public void onAdLoaded(PAGInterstitialAd pagInterstitialAd) {
                // A success that arrives after the timeout is also discarded: mInterstitialAd
                // keeps its previous value and no success is reported.
                if (isActivate && isTimeout){
                    return;
                }
                cancelAdSourceTimeout();
                mInterstitialAd = pagInterstitialAd;
                LogUtil.i("pangle interstitial onAdLoaded");
                // loadState changes before the listeners run and adLoadState changes after them.
                // So isReady() called from a listener returns true but sends action 23 from the
                // AD_IS_READY_ING branch.
                loadState = 0;
                if (mInterstitialListener != null){
                    mInterstitialListener.onInterstitialAdLoaded(mDraberixAdInfo);
                }
                if (mAdapterListener != null){
                    mAdapterListener.onInterstitialAdapterSuccess(mWaterfall.getId());
                }
                adLoadState = AdLoadState.AD_IS_READY_SUCCESS;
                trackingRequest("11");
                trackingRequest("18");
            }
        });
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
        // The interaction listener is attached before show() so that this display's showed,
        // dismissed and clicked events reach the listeners. With no loaded ad, both steps are
        // skipped and no callback fires.
        if (mInterstitialAd != null){
            mInterstitialAd.setAdInteractionListener(new PAGInterstitialAdInteractionListener() {
                @Override
                public void onAdShowed() {
                    // Resetting loadState makes isReady() false once the ad is on screen, while
                    // adLoadState stays AD_IS_READY_SUCCESS. The adapter listener is then notified
                    // through onInterstitialAutoLoad.
                    loadState = 1;
                    if (mInterstitialListener != null){
                        mInterstitialListener.onInterstitialAdShow(mDraberixAdInfo);
                    }
                    trackingRequest("21");
                    if (mAdapterListener != null){
                        mAdapterListener.onInterstitialAutoLoad();
                    }
                }

                @Override
                public void onAdDismissed() {
                    if (mInterstitialListener != null){
                        mInterstitialListener.onInterstitialAdClose(mDraberixAdInfo);
                    }
                }

                @Override
                public void onAdClicked() {
                    if (mInterstitialListener != null){
                        mInterstitialListener.onInterstitialAdClicked(mDraberixAdInfo);
                    }
                    trackingRequest("22");
                }
            });
        }

        if (mInterstitialAd != null) {
            mInterstitialAd.show(activity);
        }
    }

    @Override
    public void destroyView() {

    }

    /**
     * Builds fresh error and info objects on each load, tagged with the placement, platform id 7
     * and slot id. The load and show callbacks reuse these same instances.
     */
    private void setInfo(String placementId, String adSlotId) {
        mDraberixAdError = new DraberixAdError();
        mDraberixAdError.setAdSpaceId(placementId);
        mDraberixAdError.setAdPlatformId("7");
        mDraberixAdError.setAdSourceId(adSlotId);
        mDraberixAdInfo = new DraberixAdInfo();
        mDraberixAdInfo.setPlacementId(placementId);
        mDraberixAdInfo.setAdPlatformId("7");
        mDraberixAdInfo.setAdSlotId(adSlotId);
    }

    /**
     * Assembles one report from the placement's group config, the request code, uuid and app id
     * held in SPUtil, and the source id of the current waterfall entry, then passes it to
     * TrackingUtil. A JSONException, such as a missing groupId or testGroupId key, is printed and
     * that report is skipped.
     */
    public void trackingRequest(String action) {
        ReportInfo reportInfo = new ReportInfo();
        try {
            JSONObject groupConfig = GetWaterfall.groupConfig(mContext,mPlacementId);
            String groupId = groupConfig.getString("groupId");
            String testGroupId = groupConfig.getString("testGroupId");
            String requestCode = SPUtil.getInstance(mContext).getString("requestCode");
            String uuid = SPUtil.getInstance(mContext).getString("uuid");
            String appId = SPUtil.getInstance(mContext).getString("appId");
            reportInfo.setAppId(appId);
            reportInfo.setUuid(uuid);
            reportInfo.setTestGroupId(testGroupId);
            reportInfo.setRequestCode(requestCode);
            reportInfo.setPlacementId(mPlacementId);
            reportInfo.setGroupId(groupId);
            reportInfo.setSourceId(mWaterfall.getSourceId());
            reportInfo.setAdType("interstitial");
            reportInfo.setSceneId("");
            reportInfo.setPlatformId("7");
            reportInfo.setAction(action);
            TrackingUtil.reportRequest(reportInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
