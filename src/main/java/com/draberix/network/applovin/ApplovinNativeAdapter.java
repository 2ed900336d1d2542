/*
 * Wraps the AppLovin MAX native ad loader as one source in a waterfall of ad sources. Each load
 * records the source, resets the load state, may start a source timeout, and registers a listener
 * whose callbacks do several things: they set adLoadState, fill the shared container, notify the
 * app listener and the waterfall adapter listener, and report tracking actions. When the stored
 * waterfall setting is active, a delayed runnable reports the source as failed after sourceTimeout
 * seconds, and any load result that arrives later is dropped. The listener fields are read when
 * callbacks fire, so listeners set after load still get later events.
 */
package com.draberix.network.applovin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.draberix.adsdk.bean.DraberixAdError;
import com.draberix.adsdk.bean.DraberixAdInfo;
import com.draberix.adsdk.bean.ReportInfo;
import com.draberix.adsdk.bean.WaterfallListBean;
import com.draberix.adsdk.common.GetWaterfall;
import com.draberix.adsdk.nativead.NativeAdapter;
import com.draberix.adsdk.nativead.NativeAdapterListener;
import com.draberix.adsdk.nativead.NativeListener;
import com.draberix.adsdk.util.AdLoadState;
import com.draberix.adsdk.util.LogUtil;
import com.draberix.adsdk.util.SPUtil;
import com.draberix.adsdk.util.TrackingUtil;
import com.draberix.adsdk.view.CustomNativeViewBinder;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplovinNativeAdapter extends NativeAdapter {
    private MaxNativeAdLoader nativeAdLoader;
    private MaxAd nativeAd;
    private FrameLayout nativeAdContainer;
    /**
     * True after a successful load. Load resets it to false, and isReady sets it again whenever
     * adLoadState is AD_IS_READY_SUCCESS.
     */
    private boolean loadState = false;
    private NativeListener listener;
    private NativeAdapterListener mAdapterListener;
    private DraberixAdError mDraberixAdError;
    private DraberixAdInfo mDraberixAdInfo;
    private boolean isCustom = false;
    private String mAdSlotId;
    private Context mContext;
    private CustomNativeViewBinder mBinder;
    private WaterfallListBean mWaterfall;
    private String mPlacementId;
    private long responseTimeOut = 3;
    private Handler mHandler;
    private Runnable runnable;
    /**
     * Only the timeout runnable sets this, and each load clears it. While this flag and isActivate
     * are both true, both load callbacks return at once, so a source already reported failed
     * cannot also report success.
     */
    private boolean isTimeout;
    /**
     * A boxed value read from stored settings on each load. It is null until the first load, and
     * the timeout helpers unbox it, so they may only run after load has set it.
     */
    private Boolean isActivate;

    /**
     * Each load sets AD_IS_READY_ING, and the callbacks then set AD_IS_READY_SUCCESS or
     * AD_IS_READY_FAILED. A timeout leaves it unchanged.
     */
    private AdLoadState adLoadState = AdLoadState.UN_LOAD;

    /**
     * Posts a one-shot runnable that flags the timeout and tells the waterfall listener this
     * source failed. The no-argument Handler binds to the calling thread's Looper, so load must
     * run on a thread that has one, and the runnable runs on that thread. sourceTimeout is in
     * seconds: a stored 4 gives 4 * 1000L = 4000 ms, and the long literal keeps the product out of
     * int range.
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
                    mAdapterListener.onNativeAdapterFailed(mWaterfall.getId());
                }
            }
        };
        mHandler.postDelayed(runnable, sourceTimeout * 1000L);
    }

    /**
     * Both load callbacks call this so the timer cannot fire after a real result. It returns early
     * when the setting is off, because this load posted no timer in that case.
     */
    private void cancelAdSourceTimeout() {
        if (!isActivate) return;
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
    }

    @Override
    public void load(Context context, String placementId, WaterfallListBean waterfall, CustomNativeViewBinder binder) {
        mPlacementId = placementId;
        mWaterfall = waterfall;
        mAdSlotId = waterfall.getAdSlotId();
        mContext = context;
        mBinder = binder;
        isCustom = binder != null;
        // Must run before the request starts, because the failure callback writes into the
        // mDraberixAdError created here.
        setInfo(placementId, mAdSlotId);
        adLoadState = AdLoadState.AD_IS_READY_ING;
        loadState = false;
        // Read again on every load, so a changed setting takes effect from the next request.
        isActivate = SPUtil.getInstance(mContext).getBoolean("isActivateWaterfallSetting");
        isTimeout = false;
        // Removes a timer left from an earlier load directly, because cancelAdSourceTimeout would
        // skip it if the setting is now off. Without this, an old timer could report this source
        // failed during the new request.
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
        setAdSourceTimeout();
        // Inflated without a parent so the caller can attach it anywhere. Each load makes a new
        // container, and later callbacks fill only this one, not a container handed out before.
        nativeAdContainer = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.applovin_native_view, null);
        nativeAdLoader = new MaxNativeAdLoader(mAdSlotId, context);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdClicked(MaxAd ad) {
                super.onNativeAdClicked(ad);
                trackingRequest("22");
            }

            @Override
            public void onNativeAdExpired(MaxAd ad) {
                super.onNativeAdExpired(ad);
            }

            @Override
            public void onNativeAdImpressionRecorded(MaxAd ad) {
                super.onNativeAdImpressionRecorded(ad);
                trackingRequest("21");
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                super.onNativeAdLoadFailed(adUnitId, error);
                // Once the timeout has reported failure, a late failure is ignored so the
                // waterfall listener is not told twice.
                if (isActivate && isTimeout) return;
                cancelAdSourceTimeout();
                // Fills the error object that setInfo built for this load, so the app listener
                // receives this placement and slot along with the MAX code and message.
                mDraberixAdError.setErrorMessage(error.getMessage());
                mDraberixAdError.setErrorCode(error.getCode());
                if (listener != null) {
                    listener.onNativeAdLoadFail(mDraberixAdError);
                }

                if (mAdapterListener != null) {
                    mAdapterListener.onNativeAdapterFailed(mWaterfall.getId());
                }
                adLoadState = AdLoadState.AD_IS_READY_FAILED;
                LogUtil.i("applovin请求失败，是否开启并行请求 " + isActivate);
                trackingRequest("12");
            }

            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                super.onNativeAdLoaded(nativeAdView, ad);
                if (isActivate && isTimeout) return;
                cancelAdSourceTimeout();
                // Destroys the previously held ad before keeping the new one, so this adapter
                // holds at most one MAX ad.
                if (nativeAd != null) {
                    nativeAdLoader.destroy(nativeAd);
                }
                adLoadState = AdLoadState.AD_IS_READY_SUCCESS;
                nativeAd = ad;
                loadState = true;
                // Clears the container first, so it holds only the newest ad view.
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(nativeAdView);
                if (listener != null) {
                    listener.onNativeAdLoaded();
                }

                if (mAdapterListener != null) {
                    mAdapterListener.onNativeAdapterSuccess(mWaterfall.getId());
                }
                // On success, two actions are reported in order (11, then 18), after both
                // listeners have been told.
                trackingRequest("11");
                trackingRequest("18");
            }
        });
        // Reported before the request starts, so it comes ahead of any action sent from the
        // callbacks.
        trackingRequest("10");
        loadNativeAd();
    }

    @Override
    public void setNativeAdapterListener(NativeAdapterListener adapterListener) {
        mAdapterListener = adapterListener;
    }

    @Override
    public void setNativeListener(NativeListener nativeListener) {
        listener = nativeListener;
    }

    /**
     * Returns the container from the most recent load, which is null before the first load. The
     * Activity argument is not used.
     */
    @Override
    public ViewGroup getAdContainer(Activity context) {
        return nativeAdContainer;
    }

    /**
     * Always reports action 14, then one code for the current load state. The result is the
     * loadState flag, which only a successful load sets and each load clears.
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
                loadState = true;
                break;
        }
        return loadState;
    }

    @Override
    public void destroyView() {

    }


    /**
     * Builds new error and info objects for each load, tagged with platform id "3", so error
     * details from an earlier load do not carry into this one.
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

    /**
     * Without a binder, MAX builds the ad view itself and hands it to onNativeAdLoaded. With a
     * binder, the caller's layout and view IDs are mapped onto a MAX binder, and the view created
     * from it is filled with the ad's assets.
     */
    private void loadNativeAd() {
        if (!isCustom) {
            nativeAdLoader.loadAd();
        } else {
            if (mBinder != null) {
                MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(mBinder.getLayoutId())
                        .setTitleTextViewId(mBinder.getTitleTextViewId())
                        .setBodyTextViewId(mBinder.getDescTextViewId())
                        .setStarRatingContentViewGroupId(mBinder.getStartRatingContentViewGroupId())
                        .setAdvertiserTextViewId(mBinder.getAdvertiserTextViewGroupId())
                        .setIconImageViewId(mBinder.getIconImageViewId())
                        .setMediaContentViewGroupId(mBinder.getMediaContentViewGroupId())
                        .setOptionsContentViewGroupId(mBinder.getOptionsContentViewGroupId())
                        .setCallToActionButtonId(mBinder.getCallToActionButtonId())
                        .build();
                // Create a native ad view.
                MaxNativeAdView maxNativeAdView = new MaxNativeAdView(binder, mContext);
                LogUtil.e("native icon " + maxNativeAdView.getIconImageView());
                LogUtil.e("native media " + maxNativeAdView.getMediaContentViewGroup());
                // Load ad using the native ad loader and the view.
                nativeAdLoader.loadAd(maxNativeAdView);
            } else {
                nativeAdLoader.loadAd();
            }
        }


    }

    /**
     * 上报本广告源的埋点事件
     */
    public void trackingRequest(String action) {
        // Each report combines the group IDs from the placement's group config with the stored app
        // ID, device uuid and request code. If getString finds no groupId or testGroupId, the
        // JSONException is caught and that action goes unreported.
        ReportInfo reportInfo = new ReportInfo();
        try {
            JSONObject groupConfig = GetWaterfall.groupConfig(mContext, mPlacementId);
            String groupId = groupConfig.getString("groupId");
            String testGroupId = groupConfig.getString("testGroupId");
            String requestCode = SPUtil.getInstance(mContext).getString("requestCode");
            String deviceId = SPUtil.getInstance(mContext).getString("uuid");
            reportInfo.setAppId(SPUtil.getInstance(mContext).getString("appId"));
            reportInfo.setUuid(deviceId);
            reportInfo.setTestGroupId(testGroupId);
            reportInfo.setRequestCode(requestCode);
            reportInfo.setPlacementId(mPlacementId);
            reportInfo.setGroupId(groupId);
            reportInfo.setSourceId(mWaterfall.getSourceId());
            reportInfo.setAdType("native");
            reportInfo.setSceneId("");
            reportInfo.setPlatformId("3");
            reportInfo.setAction(action);
            TrackingUtil.reportRequest(reportInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
