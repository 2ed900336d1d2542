/*
 * Wraps a Meta Audience Network AdView as one banner source in a waterfall. Unlike the splash
 * adapter, all setup happens in load: it stores the context, placement and slot, rebuilds the
 * error and info beans, creates a new 50-dp-high AdView, optionally posts a timeout, then loads
 * with an AdListener. The timer and the SDK callbacks race: once the timer has fired, a late
 * result is dropped. isReady reports an action code chosen by adLoadState and returns true only
 * after the current load has reached AD_IS_READY_SUCCESS. getView hands the latest view to the
 * host for placement.
 */
package com.draberix.network.meta;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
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

public class MetaBannerAdapter extends BannerAdapter {
    private AdView adView;
    private DraberixAdError mDraberixAdError;
    private DraberixAdInfo mDraberixAdInfo;
    private String mAdSlotId;
    private BannerAdapterListener mAdapterListener;
    private BannerListener mBannerListener;
    private WaterfallListBean mWaterfall;
    private Context mContext;
    /**
     * Starts at 1. An isReady call that sees AD_IS_READY_SUCCESS sets it to 0; each load sets it
     * back to 1, so isReady answers for the latest load only.
     */
    private int loadState = 1;
    private String mPlacementId;
    /**
     * Rebuilt on every load and passed to the SDK through the load config; the AdView keeps no
     * other listener.
     */
    private AdListener adListener;
    private Handler mHandler;
    private Runnable runnable;
    /**
     * Read again on each load; when false, no timer is posted or removed and isTimeout stays
     * false, so both load callbacks always run.
     */
    private Boolean isActivate;
    private boolean isTimeout;

    private String adUnitId = "YOUR_META_PLACEMENT_ID";
    private AdLoadState adLoadState = AdLoadState.UN_LOAD;

    /**
     * Called at the start of both load callbacks so that a result arriving in time is not followed
     * by a timeout failure.
     */
    private void cancelAdSourceTimeout() {
        if (!isActivate)
            return;
        if (mHandler != null && null != runnable)
            mHandler.removeCallbacks(runnable);
    }

    /**
     * The delay is stored in seconds: with sourceTimeout 3 the runnable runs 3 * 1000L = 3000 ms
     * later, on the Looper of the thread that called load.
     */
    private void setAdSourceTimeout() {
        if (!isActivate)
            return;
        int sourceTimeout = SPUtil.getInstance(mContext).getInt("sourceTimeout");
        mHandler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.i("广告源超时" + ",广告平台Id为：" + mWaterfall.getPlatformId() + " 超时时长：" + sourceTimeout);
                // Set before notifying, so a late onError or onAdLoaded returns early and reports
                // nothing more.
                isTimeout = true;
                if (mAdapterListener != null) {
                    // Only the adapter listener hears of the timeout; mBannerListener is not
                    // called and adLoadState stays AD_IS_READY_ING.
                    mAdapterListener.onBannerAdapterFailed(mWaterfall.getId());
                }
            }
        };
        mHandler.postDelayed(runnable, sourceTimeout * 1000L);
    }

    /**
     * Runs on every load, so the beans always carry the latest placement and slot; error callbacks
     * overwrite the code and message of this one shared error bean.
     */
    private void setInfo() {
        // 初始化相应的对象与参数
        mDraberixAdError = new DraberixAdError();
        mDraberixAdError.setAdSpaceId(mPlacementId);
        mDraberixAdError.setAdPlatformId("2");
        mDraberixAdError.setAdSourceId(mAdSlotId);

        mDraberixAdInfo = new DraberixAdInfo();
        mDraberixAdInfo.setPlacementId(mPlacementId);
        mDraberixAdInfo.setAdPlatformId("2");
        mDraberixAdInfo.setAdSlotId(mAdSlotId);
    }

    /**
     * The view is destroyed but kept in adView, so getView still returns it until the next load.
     */
    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void destroyView() {
        this.destroy();
    }

    @Override
    public View getView() {
        // Null before the first load; after that, the view made by the latest load.
        return adView;
    }

    @Override
    public boolean isReady() {
        trackingRequest("14");

        switch (adLoadState){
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
        // Example: load is called but no callback has come, so adLoadState is ING and loadState is
        // still 1; the call reports 14 and 23 and returns false.
        return loadState == 0;
    }

    @Override
    public void load(Context context, String placementId, WaterfallListBean waterfallListBean) {
        mWaterfall = waterfallListBean;
        mContext = context;
        mPlacementId = placementId;
        mAdSlotId = waterfallListBean.getAdSlotId();
        setInfo();
        AdSize bannerSize = AdSize.BANNER_HEIGHT_50;
        // Each load replaces adView, so getView returns the view of the latest request.
        adView = new AdView(context, mAdSlotId, bannerSize);
        isActivate = SPUtil.getInstance(mContext).getBoolean("isActivateWaterfallSetting");
        adLoadState = AdLoadState.AD_IS_READY_ING;
        isTimeout=false;
        // Cleared here so an earlier successful load cannot make isReady true for this request.
        loadState = 1;
        // Removes a timer still pending from an earlier load before a new one is posted.
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
        setAdSourceTimeout();
        trackingRequest("10");

        adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // A result that arrives after the source timeout is ignored, since the waterfall
                // was already told this source failed.
                if(isActivate&&isTimeout){
                    return;
                }

                cancelAdSourceTimeout();
                mDraberixAdError.setErrorCode(adError.getErrorCode());
                mDraberixAdError.setErrorMessage(adError.getErrorMessage());
                if (mBannerListener != null) {
                    mBannerListener.onBannerAdLoadFailed(mDraberixAdError);
                }
                if (mAdapterListener != null) {
                    mAdapterListener.onBannerAdapterFailed(mWaterfall.getId());
                }
                LogUtil.i("meta banner onError" + adError.getErrorCode() + adError.getErrorMessage());
                trackingRequest("12");
                // Set after the listeners run, so an isReady call made inside onBannerAdLoadFailed
                // still sees AD_IS_READY_ING.
                adLoadState=AdLoadState.AD_IS_READY_FAILED;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if(isActivate&&isTimeout){
                    return;
                }

                cancelAdSourceTimeout();
                // Set before the listeners run, so isReady called from onBannerAdLoaded returns
                // true.
                adLoadState=AdLoadState.AD_IS_READY_SUCCESS;
                if (mBannerListener != null) {
                    mBannerListener.onBannerAdLoaded();
                }
                if (mAdapterListener != null) {
                    mAdapterListener.onBannerAdapterSuccess(mWaterfall.getId());
                }
                LogUtil.i("meta banner onAdLoaded");
                trackingRequest("11");
                trackingRequest("18");
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (mBannerListener != null) {
                    mBannerListener.onBannerAdClicked(mDraberixAdInfo);
                }
                LogUtil.i("meta banner onAdClicked");
                trackingRequest("22");
            }

            // Impressions are only logged and tracked; mBannerListener is not called.
            @Override
            public void onLoggingImpression(Ad ad) {
                LogUtil.i("meta banner onLoggingImpression");
                trackingRequest("21");
            }
        };

        // The listener is attached through the load config, so every callback above belongs to
        // this AdView and this load.
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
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
     * The group config is read on every call; if groupId or testGroupId is missing, getString
     * throws JSONException, the trace is printed and no report is sent.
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
            reportInfo.setGroupId(groupId);
            reportInfo.setTestGroupId(testGroupId);
            reportInfo.setSourceId(mWaterfall.getSourceId());
            reportInfo.setAdType("banner");
            reportInfo.setSceneId("");
            reportInfo.setPlatformId("2");
            reportInfo.setAction(action);
            TrackingUtil.reportRequest(reportInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
