/*
 * Wraps a Pangle app-open ad as one splash source in a waterfall. setApplication stores the
 * context, placement and waterfall bean, and must come before load. load reads preferences through
 * that context and passes the stored slot id to PAGAppOpenAd. The load callbacks notify both the
 * splash listener and the adapter listener, the latter keyed by the waterfall id. An optional
 * timer reports failure if no callback arrives in time. isReady answers from adLoadState alone,
 * which load, the callbacks and onAdShowed update, and each step sends a tracking report through
 * trackingRequest.
 */
package com.draberix.network.pangle;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest;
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

public class PangleSplashAdapter extends SplashAdapter {
    /**
     * Passed to the Pangle request itself. It is separate from the preference-driven source timer,
     * and either may expire first.
     */
    private int LOAD_TIMEOUT = 10000;

    private Context mContext;
    private PAGAppOpenAd mAppOpenAd;

    private SplashAdapterListener mAdapterListener;
    private SplashListener mSplashListener;
    private WaterfallListBean mWaterfall;
    private DraberixAdError mDraberixAdError;
    private DraberixAdInfo mDraberixAdInfo;
    private String mPlacementId;
    private String mAdSlotId;

    /**
     * Read from preferences on each load. When false, no timer is posted and the callbacks skip
     * their isTimeout check.
     */
    private Boolean isActivate;
    /**
     * Set by the timer runnable. Once true, late load callbacks return without reporting, so the
     * adapter listener gets one outcome per load.
     */
    private boolean isTimeout;

    private Runnable runnable;
    private Handler mHandler;

    private String adUnitId = "YOUR_PANGLE_AD_UNIT_ID";
    private AdLoadState adLoadState = AdLoadState.UN_LOAD;

    /**
     * Removes the pending timer once a load callback arrives in time. It does nothing when the
     * setting is off.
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
     * Posts a one-shot timer on a Handler bound to the calling thread's Looper, delayed by
     * sourceTimeout seconds; a value of 3 gives 3000 ms. When it fires, the load is marked timed
     * out and the adapter listener is told this source failed.
     */
    private void setAdSourceTimeout() {
        if  (!isActivate){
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
                    mAdapterListener.onSplashAdapterFailed(mWaterfall.getId());
                }
            }
        };

        // The long literal keeps the seconds-to-milliseconds multiplication in long arithmetic.
        mHandler.postDelayed(runnable, sourceTimeout * 1000L);
    }

    /**
     * Called only from setApplication, so every load until the next setApplication reuses these
     * two objects.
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
                // Readiness lives only in adLoadState, so true holds until onAdShowed or the next
                // load changes it.
                return true;
            case AD_IS_READY_ING:
                trackingRequest("23");
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void load() {
        // Set first, so isReady returns false while this load is outstanding.
        adLoadState = AdLoadState.AD_IS_READY_ING;
        isActivate = SPUtil.getInstance(mContext).getBoolean("isActivateWaterfallSetting");
        isTimeout = false;
        // Clears any timer left by an earlier load before setAdSourceTimeout replaces mHandler and
        // runnable. Unlike cancelAdSourceTimeout, this runs even when the setting is off.
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
        setAdSourceTimeout();
        trackingRequest("10");
        // 广告类型参数
        PAGAppOpenRequest request = new PAGAppOpenRequest();
        request.setTimeout(LOAD_TIMEOUT);
        PAGAppOpenAd.loadAd(mAdSlotId, request, new PAGAppOpenAdLoadListener() {
            @Override
            public void onError(final int code, final String message) {
                // If the timer already fired, it has reported the failure, so this late error is
                // dropped.
                if (isActivate){
                    if (isTimeout){
                        return;
                    }
                }

                cancelAdSourceTimeout();
                LogUtil.e("pangle splash load fail: " + code + " " + message);

                // The splash listener gets the error object built in setApplication. The Pangle
                // code and message go only to the log.
                if (mSplashListener != null) {
                    mSplashListener.onNoAdError(mDraberixAdError);
                }

                if (mAdapterListener != null) {
                    mAdapterListener.onSplashAdapterFailed(mWaterfall.getId());
                }

                adLoadState = AdLoadState.AD_IS_READY_FAILED;
                trackingRequest("12");
            }

            @Override
            public void onAdLoaded(final PAGAppOpenAd ad) {
                if (isActivate){
                    if (isTimeout){
                        return;
                    }
                }

                cancelAdSourceTimeout();
                mAppOpenAd = ad;
                // Set before the listeners run, so isReady called from inside them returns true.
                adLoadState = AdLoadState.AD_IS_READY_SUCCESS;
                if (mSplashListener != null) {
                    mSplashListener.onAdLoaded(false);
                }

                // The adapter listener is told after the splash listener, keyed by this source's
                // waterfall id.
                if (mAdapterListener != null) {
                    mAdapterListener.onSplashAdapterSuccess(mWaterfall.getId());
                }
                trackingRequest("11");
                trackingRequest("18");
            }

        });
    }

    /**
     * Must run before load, isReady or show, since those read the context, placement and waterfall
     * stored here.
     */
    @Override
    public void setApplication(Context context, String placementId,WaterfallListBean bean) {
        mContext = context;
        mPlacementId = placementId;
        mWaterfall = bean;

        mAdSlotId = bean.getAdSlotId();
        setInfo(placementId, mAdSlotId);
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
        // The interaction listener is attached before show so no callback is missed. Without a
        // loaded ad, show does nothing.
        if (mAppOpenAd != null) {
            mAppOpenAd.setAdInteractionListener(new PAGAppOpenAdInteractionListener() {
                @Override
                public void onAdShowed() {
                    // A shown splash is spent, so isReady answers false until the next load.
                    adLoadState = AdLoadState.UN_LOAD;
                    if (mSplashListener != null) {
                        mSplashListener.onAdShowed(mDraberixAdInfo);
                    }

                    trackingRequest("21");
                }

                @Override
                public void onAdClicked() {
                    if (mSplashListener != null) {
                        mSplashListener.onAdClicked(mDraberixAdInfo);
                    }

                    trackingRequest("22");
                }

                @Override
                public void onAdDismissed() {
                    if (mSplashListener != null) {
                        mSplashListener.onAdClose(mDraberixAdInfo);
                    }
                }
            });

            mAppOpenAd.show(activity);
        }
    }

    /**
     * Builds one report for the given action from the placement's group config, the stored appId,
     * uuid and requestCode, and this placement and source, tagged as splash. A missing groupId or
     * testGroupId makes getString throw JSONException, and the report is dropped after a stack
     * trace.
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
            reportInfo.setAdType("splash");
            reportInfo.setSceneId("");
            reportInfo.setPlatformId("7");
            reportInfo.setAction(action);

            TrackingUtil.reportRequest(reportInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
