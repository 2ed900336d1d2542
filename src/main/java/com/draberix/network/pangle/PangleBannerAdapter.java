/*
 * Wraps a Pangle 320x50 banner as one waterfall source. load creates a fresh FrameLayout
 * container, starts the optional per-source timeout, and requests the banner with an anonymous
 * load listener. On success the banner view fills the container, interaction callbacks are
 * attached through setBannerListener, and both listeners are told; on failure the error is passed
 * on. Readiness is tracked twice: adLoadState chooses the tracking action, while loadState, 0 for
 * ready and 1 otherwise, gives the isReady answer, and showing resets both. load must run first,
 * since getView, the timeout and tracking read fields it sets.
 */
package com.draberix.network.pangle;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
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

public class PangleBannerAdapter extends BannerAdapter {
    /**
     * Read from stored settings in load. It gates the timeout methods and the early returns in the
     * load listener, and stays null until load runs.
     */
    private Boolean isActivate;
    private Context mContext;

    private String adUnitId = "YOUR_PANGLE_AD_UNIT_ID";
    private String mAdSlotId;
    private BannerAdapterListener mAdapterListener;
    private WaterfallListBean mWaterfall;

    private BannerListener mBannerListener;
    /**
     * The container handed out by getView. It is null before the first load and empty between load
     * and a successful result.
     */
    private FrameLayout view;
    private PAGBannerAd mBannerAd;
    private DraberixAdError mDraberixAdError;
    private DraberixAdInfo mDraberixAdInfo;
    private Handler mHandler;
    private String mPlacementId;
    private Runnable runnable;
    private boolean isTimeout;

    /**
     * 0 means a loaded banner that has not been shown; 1 means not ready. Only isReady reads it.
     */
    private int loadState = 1;
    private AdLoadState adLoadState = AdLoadState.UN_LOAD;

    private void cancelAdSourceTimeout() {
        if (!isActivate) return;
        if (mHandler != null) {
            if (runnable != null)
                mHandler.removeCallbacks(runnable);
        }
    }

    /**
     * Posts a one-shot failure after sourceTimeout seconds, for example 5 gives 5000 ms, on the
     * looper of the thread that called load.
     */
    private void setAdSourceTimeout() {
        if (!isActivate) return;
        final int sourceTimeout = SPUtil.getInstance(mContext).getInt("sourceTimeout");
        mHandler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                /*
                 * 超时回调
                 * */
                LogUtil.i("广告源超时" + mWaterfall.getPlatformId() + "超时时长：" + sourceTimeout);
                // Set before notifying, so a load result that arrives afterwards returns early.
                isTimeout = true;
                if (mAdapterListener != null)
                    mAdapterListener.onBannerAdapterFailed(mWaterfall.getId());

            }
        };
        mHandler.postDelayed(runnable, sourceTimeout * 1000L);
    }

    /**
     * Rebuilt each load. The error object is passed to onBannerAdLoadFailed, and the info object
     * goes to each interaction callback.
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

    @Override
    public View getView() {
        // Returns the same container for the whole load cycle, so a caller can attach it before
        // the banner arrives and see onAdLoaded fill it in.
        return view;
    }

    /**
     * Returns true only when loadState is 0. The AD_IS_READY_SUCCESS case sets it to 0 as well, so
     * it is true whenever the last load succeeded and its banner has not been shown. Every call
     * reports "14" plus one state action, and UN_LOAD reports only "14".
     */
    @Override
    public boolean isReady() {
        trackingRequest("14");
        boolean isReady = false;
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
        if (loadState == 0) {
            isReady = true;
        }
        return isReady;
    }

    @Override
    public void load(Context context, String placementId, WaterfallListBean waterfall) {
        this.mWaterfall = waterfall;
        // A new container on each load, so a view taken from an earlier load no longer receives
        // banners.
        view = new FrameLayout(context);
        PAGBannerSize customSize = PAGBannerSize.BANNER_W_320_H_50;
        // The request carries only the fixed 320x50 size; the slot id is passed separately to
        // loadAd.
        PAGBannerRequest bannerRequest = new PAGBannerRequest(customSize);
        setInfo(placementId, this.mWaterfall.getAdSlotId());
        mContext = context;
        mPlacementId = placementId;
        mAdSlotId = this.mWaterfall.getAdSlotId();
        isActivate = SPUtil.getInstance(mContext).getBoolean("isActivateWaterfallSetting");
        isTimeout = false;
        // Reset so isReady answers false until this request succeeds.
        loadState = 1;
        // Drops a timeout left by an earlier load so it cannot fire against this new request.
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
        setAdSourceTimeout();

        //加载广告源的请求上报
        trackingRequest("10");

        // Set before the request, so an isReady call while it is pending reports the in-progress
        // action.
        adLoadState = AdLoadState.AD_IS_READY_ING;
        // The listener reports ids from the waterfall passed to this call, not from mWaterfall.
        PAGBannerAd.loadAd(mAdSlotId, bannerRequest, new PAGBannerAdLoadListener() {
            @Override
            public void onError(int code, String msg) {
                // Drops a result after a fired timeout, because the waterfall has already been
                // told this source failed.
                if (isActivate && isTimeout) return;
                cancelAdSourceTimeout();
                LogUtil.i("pangle load onError:" + code + " " + msg);
                // The error code and message are filled in only when a banner listener is set to
                // receive them.
                if (mBannerListener != null) {
                    mDraberixAdError.setErrorMessage(msg);
                    mDraberixAdError.setErrorCode(code);
                    mBannerListener.onBannerAdLoadFailed(mDraberixAdError);
                }
                if (mAdapterListener != null)
                    mAdapterListener.onBannerAdapterFailed(waterfall.getId());
                adLoadState = AdLoadState.AD_IS_READY_FAILED;

                //广告加载失败的上报
                trackingRequest("12");
            }

            @Override
            public void onAdLoaded(PAGBannerAd pagBannerAd) {
                if (isActivate && isTimeout) return;
                cancelAdSourceTimeout();
                mBannerAd = pagBannerAd;
                // Attaches interaction callbacks now that mBannerAd exists, using whichever
                // listener was set before the load finished.
                setBannerListener(mBannerListener);
                loadState = 0;
                // Clears the container before adding, so it never holds more than one banner view.
                view.removeAllViews();
                view.addView(mBannerAd.getBannerView());
                LogUtil.i("pangle load onAdLoaded");
                if (mBannerListener != null) mBannerListener.onBannerAdLoaded();
                if (mAdapterListener != null)
                    mAdapterListener.onBannerAdapterSuccess(waterfall.getId());
                // Set after both listeners are notified; the next isReady call then reports
                // success and sets loadState to 0.
                adLoadState = AdLoadState.AD_IS_READY_SUCCESS;

                //加载广告返回成功的上报
                trackingRequest("11");
                trackingRequest("18");
            }
        });
    }

    @Override
    public void setBannerAdapterListener(BannerAdapterListener listener) {
        mAdapterListener = listener;
    }

    /**
     * Interaction callbacks attach only when a loaded banner exists; onAdLoaded calls this again
     * for the listener set before the banner loaded.
     */
    @Override
    public void setBannerListener(BannerListener listener) {
        mBannerListener = listener;
        if (mBannerAd != null) {
            // Each call with a banner present replaces the previous interaction listener, and the
            // callbacks read mBannerListener when they fire.
            mBannerAd.setAdInteractionListener(new PAGBannerAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    LogUtil.i("pangle load onAdClicked");
                    // A click is passed to the app only if a listener is set, but it is reported
                    // to tracking either way.
                    if (mBannerListener != null)
                        mBannerListener.onBannerAdClicked(mDraberixAdInfo);
                    trackingRequest("22");
                }

                @Override
                public void onAdDismissed() {
                    LogUtil.i("pangle load onAdDismissed");
                    if (mBannerListener != null)
                        mBannerListener.onBannerAdClosed(mDraberixAdInfo);
                }

                @Override
                public void onAdShowed() {
                    // Showing consumes the banner, so loadState goes back to 1 and adLoadState to
                    // UN_LOAD, which keeps isReady from setting it to 0 again.
                    loadState = 1;
                    adLoadState = AdLoadState.UN_LOAD;
                    LogUtil.i("pangle load onAdShowed");
                    if (mBannerListener != null)
                        mBannerListener.onBannerAdShow(mDraberixAdInfo);
                    trackingRequest("21");
                }
            });
        }
    }

    @Override
    public void destroyView() {
    }


    /**
     * Builds one report from the placement's group config and stored app values, so it needs
     * mContext, mPlacementId and mWaterfall from load. A JSONException, such as a missing groupId
     * or testGroupId key, is caught and printed, so only that report is lost.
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
            info.setAdType("banner");
            info.setSceneId("");
            info.setPlatformId("7");
            info.setAction(action);

            TrackingUtil.reportRequest(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
