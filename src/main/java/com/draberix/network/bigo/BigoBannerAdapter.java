/*
 * Adapts one Bigo banner slot from a waterfall entry to the SDK's BannerAdapter contract. load
 * picks the ad size, resets per-load state, may arm a source timeout, reports tracking action
 * codes and passes the SDK result to both the BannerListener and the BannerAdapterListener, which
 * must be set before load to hear it. The SDK callbacks, the timer and isReady share adLoadState,
 * loadState and isTimeout, and each load resets them. After a successful load, getView returns the
 * ad view and an interaction listener relays clicks, impressions and closes.
 */
package com.draberix.network.bigo;

import android.content.Context;
import android.os.Handler;
import android.view.View;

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

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.AdSize;
import sg.bigo.ads.api.BannerAd;
import sg.bigo.ads.api.BannerAdLoader;
import sg.bigo.ads.api.BannerAdRequest;

public class BigoBannerAdapter extends BannerAdapter {
    /**
     * 是否已超时
     **/
    private boolean isTimeout;
    /**
     * Created only when the parallel waterfall setting is on, and kept so that a later load or an
     * SDK result can remove the pending task.
     */
    private Runnable runnable;
    private Handler mHandler;
    /**
     * Read from SPUtil on every load; it decides both whether a timer is armed and whether late
     * SDK results are dropped.
     */
    private Boolean isActivate;
    private WaterfallListBean mWaterfall;
    private String mAdSlotId;
    private String mPlacementId;
    private BannerListener mBannerListener;
    private BannerAdapterListener mAdapterListener;
    private BannerAd mBannerAd;
    private View bannerView;
    /**
     * The value isReady returns; load clears it, and only a successful load or isReady in the
     * success state sets it.
     */
    private boolean loadState = false;
    private Context mContext;
    /**
     * Goes from UN_LOAD to AD_IS_READY_ING on load, then to AD_IS_READY_SUCCESS or
     * AD_IS_READY_FAILED from the SDK callback; a load that timed out stays AD_IS_READY_ING.
     */
    private AdLoadState adLoadState = AdLoadState.UN_LOAD;
    private DraberixAdError mDraberixAdError;
    private DraberixAdInfo mDraberixAdInfo;

    @Override
    public void load(Context context, String placementId, WaterfallListBean waterfall) {
        LogUtil.i("bigo banner load");
        mContext = context;
        mPlacementId = placementId;
        mAdSlotId = waterfall.getAdSlotId();
        mWaterfall = waterfall;
        // setInfo reads mPlacementId, mAdSlotId and mWaterfall, so it has to run after the three
        // assignments above.
        setInfo();
        AdSize bannerAdSize = null;
        // Only the exact string "320*50" selects the 320x50 BANNER size; any other value, for
        // example "300*250", falls through to MEDIUM_RECTANGLE.
        if (waterfall.getAdSize().equals("320*50")) {
            bannerAdSize = AdSize.BANNER;
        } else {
            bannerAdSize = AdSize.MEDIUM_RECTANGLE;
        }
        LogUtil.i("bigo banner adSlotId:" + waterfall.getAdSlotId());
        adLoadState = AdLoadState.AD_IS_READY_ING;
        // Read before setAdSourceTimeout, because that method checks it.
        isActivate = SPUtil.getInstance(mContext).getBoolean("isActivateWaterfallSetting");
        isTimeout = false;
        loadState = false;
        // Removes a timer still pending from an earlier load, so it cannot mark this new load as
        // timed out.
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
        setAdSourceTimeout();
        // 上报10请求,在setAdSourceTimeout后面
        trackingRequest("10");
        BannerAdRequest request = new BannerAdRequest.Builder()
                .withSlotId(waterfall.getAdSlotId())
                .withAdSizes(bannerAdSize)
                .build();
        BannerAdLoader loader = new BannerAdLoader.Builder()
                .withAdLoadListener(new AdLoadListener<BannerAd>() {
                    @Override
                    public void onError(AdError adError) {
                        // In parallel mode the fired timer has already told the adapter listener
                        // this source failed, so a late error is ignored and adLoadState stays
                        // AD_IS_READY_ING.
                        if (isActivate && isTimeout) {
                            return;
                        }
                        // Stops the timer so the same load is not reported as failed a second
                        // time.
                        cancelAdSourceTimeout();
                        mDraberixAdError.setErrorCode(adError.getCode());
                        mDraberixAdError.setErrorMessage(adError.getMessage());
                        if (null != mBannerListener) {
                            mBannerListener.onBannerAdLoadFailed(mDraberixAdError);
                        }
                        if (null != mAdapterListener) {
                            mAdapterListener.onBannerAdapterFailed(mWaterfall.getId());
                        }
                        // Unlike the success path, the state changes after the callbacks, so an
                        // isReady call made from onBannerAdLoadFailed still sees AD_IS_READY_ING.
                        adLoadState = AdLoadState.AD_IS_READY_FAILED;
                        LogUtil.i("bigo banner onError:" + adError.getMessage());
                        LogUtil.i("bigo请求失败，是否开启并行请求 " + isActivate);
                        // 上报12请求失败
                        trackingRequest("12");
                    }

                    @Override
                    public void onAdLoaded(BannerAd ad) {
                        // Same guard as onError: a banner arriving after the timeout is not
                        // stored, is not returned by getView and is reported to no one.
                        if (isActivate && isTimeout) {
                            return;
                        }
                        cancelAdSourceTimeout();
                        mBannerAd = ad;
                        // Kept for getView and replaced on every successful load.
                        bannerView = ad.adView();
                        // State is set before the callbacks, so isReady called from
                        // onBannerAdLoaded sees AD_IS_READY_SUCCESS.
                        adLoadState = AdLoadState.AD_IS_READY_SUCCESS;
                        loadState = true;
                        if (null != mBannerListener) {
                            mBannerListener.onBannerAdLoaded();
                        }
                        if (null != mAdapterListener) {
                            mAdapterListener.onBannerAdapterSuccess(mWaterfall.getId());
                        }
                        LogUtil.i("bigo banner onAdLoaded");
                        // Click, impression and close callbacks reach mBannerListener only after
                        // this; they all reuse mDraberixAdInfo.
                        setListener(ad);
                        // 上报11请求成功
                        trackingRequest("11");
                        trackingRequest("18");
                    }
                }).build();
        loader.loadAd(request);
    }

    @Override
    public boolean isReady() {
        // Every call reports 14, then one more code for the state: 16 for failed, 15 for success,
        // 23 while loading, and none for UN_LOAD. For example, a pending load reports 14 and 23
        // and returns false.
        trackingRequest("14");
        switch (adLoadState) {
            case UN_LOAD:
                break;
            case AD_IS_READY_FAILED:
                trackingRequest("16");
                break;
            case AD_IS_READY_SUCCESS:
                trackingRequest("15");
                // Nothing moves adLoadState back to UN_LOAD after the banner is shown, so isReady
                // keeps answering true until the next load.
                loadState = true;
                break;
            case AD_IS_READY_ING:
                trackingRequest("23");
                break;
        }
        // load sets loadState back to false, so a later pending or failed load leaves it false.
        return loadState;
    }

    @Override
    public View getView() {
        // Null until the first successful load; after that it is the view of the most recently
        // loaded banner.
        return bannerView;
    }

    @Override
    public void destroyView() {
        // Only the SDK ad is destroyed; mBannerAd, bannerView and both states keep their values,
        // so getView and isReady still reflect the last load.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }

    @Override
    public void setBannerListener(BannerListener listener) {
        this.mBannerListener = listener;
    }

    @Override
    public void setBannerAdapterListener(BannerAdapterListener listener) {
        this.mAdapterListener = listener;
    }

    /**
     * 设置广告源超时定时器
     */
    private void setAdSourceTimeout() {
        // With the parallel setting off, no timer is created and cancelAdSourceTimeout also
        // returns at once.
        if (!isActivate) {
            return;
        }
        // The value is in seconds: a stored 5 gives 5 × 1000L = 5000 ms, and the long literal
        // keeps the product from overflowing an int.
        int sourceTimeout = SPUtil.getInstance(mContext).getInt("sourceTimeout");
        // The no-argument Handler uses the calling thread's Looper, so the timeout runs on the
        // thread that called load, and that thread needs a Looper.
        mHandler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.i("广告源超时,广告平台Id为：" + mWaterfall.getPlatformId() + " 超时时长：" + sourceTimeout);
                // Only the adapter listener hears about the timeout; the BannerListener gets no
                // failure, and the flag makes later SDK results return early.
                isTimeout = true;
                if (null != mAdapterListener) {
                    mAdapterListener.onBannerAdapterFailed(mWaterfall.getId());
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
    private void setInfo() {
        // New objects on each load, so an error or info object that an earlier load passed to a
        // listener is not changed by this one; the error fields are filled only in onError.
        mDraberixAdError = new DraberixAdError();
        mDraberixAdError.setAdSpaceId(mPlacementId);
        mDraberixAdError.setAdPlatformId("8");
        mDraberixAdError.setAdSourceId(mAdSlotId);
        mDraberixAdInfo = new DraberixAdInfo();
        mDraberixAdInfo.setPlacementId(mPlacementId);
        mDraberixAdInfo.setAdPlatformId("8");
        mDraberixAdInfo.setAdSlotId(mAdSlotId);
        // Only the banner's info carries the waterfall price; the click, show and close callbacks
        // all pass this same object.
        mDraberixAdInfo.setPrice(mWaterfall.getPrice());
    }

    private void setListener(BannerAd bannerAd) {
        bannerAd.setAdInteractionListener(new AdInteractionListener() {
            // SDK errors and open events after loading are not forwarded.
            @Override
            public void onAdError(AdError adError) {
            }

            @Override
            public void onAdClicked() {
                if (null != mBannerListener) {
                    mBannerListener.onBannerAdClicked(mDraberixAdInfo);
                }
                // 上报22点击
                trackingRequest("22");
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                if (null != mBannerListener) {
                    mBannerListener.onBannerAdClosed(mDraberixAdInfo);
                }
            }

            @Override
            public void onAdImpression() {
                if (null != mBannerListener) {
                    mBannerListener.onBannerAdShow(mDraberixAdInfo);
                }
                // 上报21曝光
                trackingRequest("21");
            }
        });
    }

    /**
     * Builds one report from the placement's group config, stored app values and this waterfall
     * entry, tags it with the action code and sends it through TrackingUtil. If groupId or
     * testGroupId is missing, JSONObject.getString throws JSONException, and the report is skipped
     * with only a stack trace.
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
            reportInfo.setTestGroupId(testGroupId);
            // 请求码
            reportInfo.setRequestCode(requestCode);
            // 广告位置
            reportInfo.setPlacementId(mPlacementId);
            // 分组id
            reportInfo.setGroupId(groupId);
            // 广告源
            reportInfo.setSourceId(mWaterfall.getSourceId());
            // 广告类型
            reportInfo.setAdType("banner");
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
