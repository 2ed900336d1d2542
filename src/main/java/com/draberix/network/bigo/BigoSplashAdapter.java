/*
 * Wraps the Bigo splash SDK as one source in a waterfall. setApplication stores the placement, the
 * slot and the waterfall entry, and builds the error and info beans. load then starts an SDK
 * request and, when the stored waterfall setting is on, a timer that reports failure to the
 * adapter listener after sourceTimeout seconds. Whichever of the timer and the SDK callback comes
 * first decides the outcome: once the timer has fired, a late SDK result is dropped. adLoadState
 * goes from UN_LOAD to ING on load, then to SUCCESS or FAILED in the callback, and back to UN_LOAD
 * when a shown ad closes. isReady and show read this state and mSplashAd, and trackingRequest
 * reports each step with an action code.
 */
package com.draberix.network.bigo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.draberix.adsdk.bean.DraberixAdError;
import com.draberix.adsdk.bean.DraberixAdInfo;
import com.draberix.adsdk.bean.ReportInfo;
import com.draberix.adsdk.bean.WaterfallListBean;
import com.draberix.adsdk.common.GetWaterfall;
import com.draberix.adsdk.splash.SplashAdapter;
import com.draberix.adsdk.splash.SplashAdapterListener;
import com.draberix.adsdk.splash.SplashListener;
import com.draberix.adsdk.util.AdLoadState;
import com.draberix.adsdk.util.LogUtil;
import com.draberix.adsdk.util.SPUtil;
import com.draberix.adsdk.util.TrackingUtil;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.SplashAd;
import sg.bigo.ads.api.SplashAdInteractionListener;
import sg.bigo.ads.api.SplashAdLoader;
import sg.bigo.ads.api.SplashAdRequest;

public class BigoSplashAdapter extends SplashAdapter {
    private SplashAd mSplashAd;
    private SplashAdapterListener mAdapterListener;
    private String mAdSlotId;
    private Context mContext;
    private String mPlacementId;
    private WaterfallListBean mWaterfall;
    private SplashListener mSplashListener;
    private DraberixAdInfo draberixAdInfo;
    private DraberixAdError draberixAdError;
    private Handler mHandler;
    private Runnable runnable;
    /**
     * Set by the timer runnable and reset by each load; while it and isActivate are both true,
     * both SDK load callbacks return at once.
     */
    private boolean isTimeout;
    /**
     * Read again on every load; when false, no timer is posted or removed and isTimeout stays
     * false, so every SDK callback is handled.
     */
    private Boolean isActivate;
    private AdLoadState adLoadState = AdLoadState.UN_LOAD;

    /**
     * Called at the start of each SDK callback so that a result arriving in time is not followed
     * by a timeout failure for the same load.
     */
    private void cancelAdSourceTimeout() {
        if (!isActivate)
            return;
        if (mHandler != null&&null!=runnable)
            mHandler.removeCallbacks(runnable);
    }

    /**
     * The delay is stored in seconds: with sourceTimeout 5 the runnable is posted 5 * 1000L = 5000
     * ms later, on the Looper of the thread that called load.
     */
    private void setAdSourceTimeout() {
        if (!isActivate)
            return;
        int sourceTimeout = SPUtil.getInstance(mContext).getInt("sourceTimeout");
        mHandler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.i("广告源超时"+mWaterfall.getPlatformId()+"超时时长："+sourceTimeout);
                // Set before the listener is told, so an SDK callback arriving after this point
                // returns early instead of reporting a second outcome.
                isTimeout = true;
                if (mAdapterListener != null) {
                    // Only the adapter listener hears of the timeout; mSplashListener is not
                    // called and adLoadState stays AD_IS_READY_ING, so isReady then reports action
                    // 23.
                    mAdapterListener.onSplashAdapterFailed(mWaterfall.getId());
                }
            }
        };
        mHandler.postDelayed(runnable,sourceTimeout*1000L);
    }

    /**
     * The error bean is shared by every later callback, which overwrite its code and message
     * instead of making a new one.
     */
    private void setInfo(String placementId, String adSlotId) {
        draberixAdError = new DraberixAdError();
        draberixAdError.setAdSpaceId(placementId);
        draberixAdError.setAdPlatformId("8");
        draberixAdError.setAdSourceId(adSlotId);

        draberixAdInfo = new DraberixAdInfo();
        draberixAdInfo.setPlacementId(placementId);
        draberixAdInfo.setAdPlatformId("8");
        draberixAdInfo.setAdSlotId(adSlotId);
    }

    /**
     * Releases the SDK ad but leaves mSplashAd and adLoadState unchanged.
     */
    public void destroy() {
        if (mSplashAd != null) {
            mSplashAd.destroy();
        }
    }

    /**
     * Readiness: true only when the latest load stored an ad that is unshown and not expired.
     * Action 14 is reported on every call, plus one more code chosen by adLoadState. UN_LOAD adds
     * none.
     */
    @Override
    public boolean isReady() {
        boolean isReady = false;
        if(mSplashAd!=null&&adLoadState==AdLoadState.AD_IS_READY_SUCCESS){
            isReady=!mSplashAd.isExpired();
        }
        trackingRequest("14");
        switch (adLoadState){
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
        return isReady;
    }

    @Override
    public void load() {
        // Set first, so an isReady call during the request reports the in-progress code.
        adLoadState = AdLoadState.AD_IS_READY_ING;
        isActivate = SPUtil.getInstance(mContext).getBoolean("isActivateWaterfallSetting");
        isTimeout=false;
        // Removes a timer still pending from an earlier load, so it cannot fire a failure against
        // this request.
        if (mHandler != null&&null!=runnable)
            mHandler.removeCallbacks(runnable);
        setAdSourceTimeout();
        SplashAdRequest adRequest = new SplashAdRequest.Builder()
                .withSlotId(mAdSlotId)
                .build();
        trackingRequest("10");
        SplashAdLoader adLoader = new SplashAdLoader.Builder()
                .withAdLoadListener(new AdLoadListener<SplashAd>() {
                    @Override
                    public void onError(AdError adError) {
                        // A result that arrives after the source timeout is ignored, since the
                        // waterfall has already been told this source failed.
                        if(isActivate&&isTimeout){
                            return;
                        }
                        cancelAdSourceTimeout();
                        LogUtil.e("bigo splash load fail: " + adError.getCode() + " " + adError.getMessage());
                        draberixAdError.setErrorMessage(adError.getMessage());
                        draberixAdError.setErrorCode(adError.getCode());
                        // mSplashAd may still hold an ad from an earlier load, but isReady returns
                        // false because it also requires AD_IS_READY_SUCCESS.
                        adLoadState=AdLoadState.AD_IS_READY_FAILED;
                        if (mAdapterListener != null) {
                            mAdapterListener.onSplashAdapterFailed(mWaterfall.getId());
                        }
                        if (mSplashListener != null) {
                            mSplashListener.onNoAdError(draberixAdError);
                        }
                        trackingRequest("12");
                    }

                    @Override
                    public void onAdLoaded(SplashAd splashAd) {
                        if(isActivate&&isTimeout){
                            return;
                        }
                        cancelAdSourceTimeout();
                        // The ad is stored before the state change and the listener calls, so show
                        // and isReady called from a listener find it.
                        mSplashAd = splashAd;
                        adLoadState=AdLoadState.AD_IS_READY_SUCCESS;
                        if (mAdapterListener != null) {
                            mAdapterListener.onSplashAdapterSuccess(mWaterfall.getId());
                        }
                        if (mSplashListener != null) {
                            mSplashListener.onAdLoaded(false);
                        }
                        trackingRequest("11");
                        trackingRequest("18");
                    }
                }).build();
        adLoader.loadAd(adRequest);
    }

    @Override
    public void setApplication(Context context, String placementId, WaterfallListBean waterfallListBean) {
        // Must run before load: load, its callbacks and trackingRequest all use mContext,
        // mWaterfall and the beans built here.
        mWaterfall = waterfallListBean;
        mAdSlotId = waterfallListBean.getAdSlotId();
        mPlacementId = placementId;
        mContext = context;
        setInfo(mPlacementId, mAdSlotId);
    }

    @Override
    public void setSplashAdapterListener(SplashAdapterListener listener) {
        mAdapterListener = listener;
    }

    @Override
    public void setSplashListener(SplashListener listener) {
        mSplashListener = listener;
    }

    @Override
    public void show(Activity activity) {
        // Does nothing when no ad has ever loaded; it does not check adLoadState or expiry, so
        // callers are expected to check isReady first.
        if (mSplashAd != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            FrameLayout container = new FrameLayout(activity);
            mSplashAd.showInAdContainer(container);
            // The full-size container is added on top of the activity's existing content rather
            // than replacing it.
            activity.addContentView(container,params);
            mSplashAd.setAdInteractionListener(new SplashAdInteractionListener() {
                @Override
                public void onAdError(AdError adError) {
                    // The bean is null only if setApplication never ran; the listener is still
                    // called, then with null.
                    if (draberixAdError != null) {
                        draberixAdError.setErrorCode(adError.getCode());
                    }
                    if (mSplashListener != null) {
                        mSplashListener.onNoAdError(draberixAdError);
                    }
                }

                @Override
                public void onAdImpression() {
                    trackingRequest("21");
                    if (mSplashListener != null) {
                        mSplashListener.onAdShowed(draberixAdInfo);
                    }
                }

                @Override
                public void onAdClicked() {
                    if (mSplashListener != null) {
                        mSplashListener.onAdClicked(draberixAdInfo);
                    }
                    trackingRequest("22");
                }

                @Override
                public void onAdSkipped() {
                    if (mSplashListener != null) {
                        mSplashListener.onAdSkipped(draberixAdInfo);
                    }
                }

                @Override
                public void onAdFinished() {
                    if (mSplashListener != null) {
                        mSplashListener.onAdFinished(draberixAdInfo);
                    }
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                    // The shown ad is spent: isReady answers false until a new load.
                    adLoadState = AdLoadState.UN_LOAD;
                    if (mSplashListener != null) {
                        mSplashListener.onAdClose(draberixAdInfo);
                    }
                }
            });
        }
    }

    /**
     * The group config is read on every call; if groupId or testGroupId is missing, getString
     * throws JSONException, the stack trace is printed and nothing is reported.
     */
    public void trackingRequest(String action){
        ReportInfo reportInfo = new ReportInfo();
        try {
            JSONObject groupConfig = GetWaterfall.groupConfig(mContext,mPlacementId);

            String groupId = groupConfig.getString("groupId");
            String testGroupId = groupConfig.getString("testGroupId");
            String requestCode = SPUtil.getInstance(mContext).getString("requestCode");
            String uuid = SPUtil.getInstance(mContext).getString("uuid");
            reportInfo.setAppId(SPUtil.getInstance(mContext).getString("appId"));
            reportInfo.setUuid(uuid);
            reportInfo.setTestGroupId(testGroupId);
            reportInfo.setRequestCode(requestCode);
            reportInfo.setPlacementId(mPlacementId);
            reportInfo.setGroupId(groupId);
            reportInfo.setSourceId(mWaterfall.getSourceId());
            reportInfo.setAdType("splash");
            reportInfo.setSceneId("");
            reportInfo.setPlatformId("8");
            reportInfo.setAction(action);
            TrackingUtil.reportRequest(reportInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
