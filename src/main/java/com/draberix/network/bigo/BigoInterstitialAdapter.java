/*
 * Adapts one Bigo interstitial slot from a waterfall entry to the SDK's InterstitialAdapter
 * contract. load resets per-load state, may arm a source timeout, reports tracking codes and
 * passes the SDK result to the InterstitialListener and the InterstitialAdapterListener. show
 * displays the loaded ad and attaches an interaction listener that forwards errors, clicks,
 * impressions and closes. The callbacks, the timer and isReady share adLoadState and isTimeout,
 * and closing a shown ad returns the state to UN_LOAD, so isReady answers false until the next
 * load.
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
import com.draberix.adsdk.interstitial.InterstitialAdapter;
import com.draberix.adsdk.interstitial.InterstitialAdapterListener;
import com.draberix.adsdk.interstitial.InterstitialListener;
import com.draberix.adsdk.util.AdLoadState;
import com.draberix.adsdk.util.LogUtil;
import com.draberix.adsdk.util.SPUtil;
import com.draberix.adsdk.util.TrackingUtil;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;
import sg.bigo.ads.api.InterstitialAdRequest;

/**
 * @Description bigo插屏广告
 */
public class BigoInterstitialAdapter extends InterstitialAdapter {
    private WaterfallListBean mWaterfall;
    private String mAdSlotId;
    /**
     * Package-private, like mInterstitialAd, mContext, mDraberixAdError, mPlacementId and
     * mDraberixAdInfo, so other classes in this package can reach these fields directly.
     */
    InterstitialListener mInterstitialListener;
    private InterstitialAdapterListener mAdapterListener;
    InterstitialAd mInterstitialAd;
    /**
     * isReady recomputes this from adLoadState on every call; load itself does not clear it.
     */
    private boolean loadState = false;
    /**
     * Goes from UN_LOAD to AD_IS_READY_ING on load, then to success or failed from the SDK, and
     * back to UN_LOAD when a shown ad closes.
     */
    private AdLoadState adLoadState = AdLoadState.UN_LOAD;
    Context mContext;
    DraberixAdError mDraberixAdError;
    String mPlacementId;
    DraberixAdInfo mDraberixAdInfo;
    /**
     * 是否已超时
     **/
    private boolean isTimeout;
    /**
     * Created only when the parallel setting is on, and kept so that the next load or an SDK
     * result can remove it.
     */
    private Runnable runnable;
    private Handler mHandler;
    /**
     * Read from SPUtil on every load; it controls both the timer and the dropping of late results.
     */
    private Boolean isActivate;

    @Override
    public void load(Context context, String placementId, WaterfallListBean bean) {
        mPlacementId = placementId;
        mWaterfall = bean;
        mAdSlotId = bean.getAdSlotId();
        mContext = context;
        setInfo(placementId, mAdSlotId);
        adLoadState = AdLoadState.AD_IS_READY_ING;
        // Read before setAdSourceTimeout, which returns early when it is false.
        isActivate = SPUtil.getInstance(mContext).getBoolean("isActivateWaterfallSetting");
        isTimeout = false;
        // Removes a timer left over from an earlier load, so it cannot flag this one as timed out.
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
        setAdSourceTimeout();
        // 上报10请求,在setAdSourceTimeout后面
        trackingRequest("10");
        InterstitialAdRequest request = new InterstitialAdRequest.Builder()
                .withSlotId(mAdSlotId)
                .build();
        InterstitialAdLoader adLoader = new InterstitialAdLoader.Builder()
                .withAdLoadListener(new AdLoadListener<InterstitialAd>() {
                    @Override
                    public void onError(AdError adError) {
                        // After a timeout in parallel mode, the adapter listener has already
                        // received a failure for this entry, so the late error is dropped and
                        // adLoadState stays AD_IS_READY_ING.
                        if (isActivate && isTimeout) {
                            return;
                        }
                        // Stops the pending timer so this entry is not reported as failed twice.
                        cancelAdSourceTimeout();
                        mDraberixAdError.setErrorCode(adError.getCode());
                        mDraberixAdError.setErrorMessage(adError.getMessage());
                        if (mInterstitialListener != null) {
                            mInterstitialListener.onInterstitialAdLoadFail(mDraberixAdError);
                        }
                        if (null != mAdapterListener) {
                            mAdapterListener.onInterstitialAdapterFailed(mWaterfall.getId());
                        }
                        LogUtil.e("bigo interstitial onError message:" + adError.getMessage());
                        LogUtil.e("bigo interstitial onError code:" + adError.getCode());
                        // Set after the callbacks, so an isReady call made from
                        // onInterstitialAdLoadFail still sees AD_IS_READY_ING and returns false.
                        adLoadState = AdLoadState.AD_IS_READY_FAILED;
                        // 上报12请求失败
                        trackingRequest("12");
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd adData) {
                        // A late ad is discarded as well: mInterstitialAd keeps its old value, and
                        // show never uses the new ad.
                        if (isActivate && isTimeout) {
                            return;
                        }
                        cancelAdSourceTimeout();
                        mInterstitialAd = adData;
                        LogUtil.i("onAdLoaded");
                        loadState = true;
                        // Both flags are set before the callbacks, so an isReady call made from
                        // onInterstitialAdLoaded returns true.
                        adLoadState = AdLoadState.AD_IS_READY_SUCCESS;
                        if (mInterstitialListener != null) {
                            mInterstitialListener.onInterstitialAdLoaded(mDraberixAdInfo);
                        }
                        if (null != mAdapterListener) {
                            mAdapterListener.onInterstitialAdapterSuccess(mWaterfall.getId());
                        }
                        // 上报11请求成功
                        trackingRequest("11");
                        trackingRequest("18");
                    }
                })
                .build();
        adLoader.loadAd(request);
    }

    @Override
    public void show(Activity activity) {
        // Call this only after isReady returns true, because mInterstitialAd is assigned only in
        // onAdLoaded.
        mInterstitialAd.show();
        mInterstitialAd.setAdInteractionListener(new AdInteractionListener() {
            @Override
            public void onAdError(AdError adError) {
                // Reuses this load's error object, overwriting any load-failure values, and
                // reports the problem as a video error rather than a load failure.
                mDraberixAdError.setErrorCode(adError.getCode());
                mDraberixAdError.setErrorMessage(adError.getMessage());
                if (mInterstitialListener != null) {
                    mInterstitialListener.onInterstitialAdVideoError(mDraberixAdError);
                }
            }

            @Override
            public void onAdClicked() {
                if (mInterstitialListener != null) {
                    mInterstitialListener.onInterstitialAdClicked(mDraberixAdInfo);
                }
                // 上报22点击
                trackingRequest("22");
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                // The shown ad is spent: isReady answers false until a new load.
                adLoadState = AdLoadState.UN_LOAD;
                if (mInterstitialListener != null) {
                    mInterstitialListener.onInterstitialAdClose(mDraberixAdInfo);
                }
            }

            @Override
            public void onAdImpression() {
                if (mInterstitialListener != null) {
                    mInterstitialListener.onInterstitialAdShow(mDraberixAdInfo);
                }
                // 上报21曝光
                trackingRequest("21");
                // On each impression, after the 21 report, onInterstitialAutoLoad is called on the
                // adapter listener.
                if (null != mAdapterListener) {
                    mAdapterListener.onInterstitialAutoLoad();
                }
            }
        });
    }

    @Override
    public void setInterstitialListener(InterstitialListener listener) {
        this.mInterstitialListener = listener;
    }

    @Override
    public boolean isReady() {
        // Every call reports 14, then 16 for failed, 15 for success, 23 while loading, and nothing
        // for UN_LOAD. For example, after a shown ad closes the state is UN_LOAD, so only 14 is
        // sent and false is returned.
        trackingRequest("14");
        switch (adLoadState) {
            case UN_LOAD:
                loadState = false;
                break;
            case AD_IS_READY_FAILED:
                trackingRequest("16");
                loadState = false;
                break;
            case AD_IS_READY_SUCCESS:
                trackingRequest("15");
                loadState = true;
                break;
            case AD_IS_READY_ING:
                trackingRequest("23");
                loadState = false;
                break;
        }
        return loadState;
    }

    @Override
    public void destroyView() {
        // Only the SDK object is destroyed; the reference and adLoadState keep their values, so
        // isReady can still return true afterward.
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
    }

    @Override
    public void setInterstitialAdapterListener(InterstitialAdapterListener listener) {
        this.mAdapterListener = listener;
    }

    /**
     * 设置广告源超时定时器
     */
    private void setAdSourceTimeout() {
        // With the parallel setting off, no timer is created and cancelAdSourceTimeout returns at
        // once.
        if (!isActivate) {
            return;
        }
        // The value is in seconds: a stored 3 gives 3 × 1000L = 3000 ms, computed as a long.
        int sourceTimeout = SPUtil.getInstance(mContext).getInt("sourceTimeout");
        // This Handler is bound to the calling thread's Looper, so load has to run on a thread
        // that has one.
        mHandler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.i("广告源超时,广告平台Id为：" + mWaterfall.getPlatformId() + " 超时时长：" + sourceTimeout);
                // Only the adapter listener learns about the timeout; the InterstitialListener
                // hears nothing, and the flag makes later SDK results return early.
                isTimeout = true;
                if (null != mAdapterListener) {
                    mAdapterListener.onInterstitialAdapterFailed(mWaterfall.getId());
                }
            }
        };
        mHandler.postDelayed(runnable, sourceTimeout * 1000L);
    }

    /**
     * 取消广告源超时定时器
     */
    private void cancelAdSourceTimeout() {
        if (!isActivate) {
            return;
        }
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
    }

    /**
     * 初始化失败成功上报参数
     */
    private void setInfo(String placementId, String adSlotId) {
        // Fresh objects per load; the parameters hold the same values as mPlacementId and
        // mAdSlotId.
        mDraberixAdError = new DraberixAdError();
        mDraberixAdError.setAdSpaceId(placementId);
        mDraberixAdError.setAdPlatformId("8");
        mDraberixAdError.setAdSourceId(adSlotId);
        mDraberixAdInfo = new DraberixAdInfo();
        mDraberixAdInfo.setPlacementId(placementId);
        mDraberixAdInfo.setAdPlatformId("8");
        // No price is set here; every load and show callback passes this same info object.
        mDraberixAdInfo.setAdSlotId(adSlotId);
    }

    /**
     * Report fields come from the placement's group config, stored app values and this waterfall
     * entry, plus the given action code. If groupId or testGroupId is missing, getString throws
     * JSONException, and the report is dropped after a stack trace.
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
            // 请求码
            reportInfo.setRequestCode(requestCode);
            // 广告位置
            reportInfo.setPlacementId(mPlacementId);
            reportInfo.setTestGroupId(testGroupId);
            // 分组id
            reportInfo.setGroupId(groupId);
            // 广告源
            reportInfo.setSourceId(mWaterfall.getSourceId());
            // 广告类型
            reportInfo.setAdType("interstitial");
            // 场景id
            reportInfo.setSceneId("");
            // 平台id
            reportInfo.setPlatformId("8");
            reportInfo.setAction(action);
            TrackingUtil.reportRequest(reportInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
