/*
 * Wraps an AdMob banner as one source in an ad waterfall. load records the placement and waterfall
 * entry, builds a 320x50 AdView and arms an optional source timeout. setBannerListener then
 * attaches the AdMob callbacks and starts the request, so load must come first. The callbacks
 * report to the app-facing BannerListener and to the waterfall-facing BannerAdapterListener, keyed
 * by the entry's id. adLoadState, isTimeout and the timeout runnable are shared by load, the
 * callbacks and isReady, and each step sends an action code through trackingRequest.
 */
package com.draberix.network.admob;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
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

public class AdmobBannerAdapter extends BannerAdapter {
    /**
     * Starts at 1, and isReady sets it to 0 on a success. load sets it back to 1.
     */
    private int loadState = 1;
    private AdRequest adRequest;
    private AdView bannerView;
    private BannerAdapterListener mAdapterListener;
    private WaterfallListBean mWaterfall;
    private Context mContext;
    private String mAdSlotId;
    private String mPlacementId;
    private DraberixAdInfo mDraberixAdInfo;
    private DraberixAdError mDraberixAdError;
    /**
     * Only the timeout runnable sets this. Once it is true and the timeout setting is on, late
     * load callbacks are dropped, so the waterfall does not get a second result for this entry.
     */
    private boolean isTimeout;
    private Handler mHandler;
    private Runnable runnable;
    /**
     * A boxed value read from SPUtil on each load. The ! checks unbox it, so the timeout helpers
     * and the callbacks must not run before load has set it.
     */
    private Boolean isActivate;
    private final int width = 320;
    private final int height = 50;
    private AdLoadState adLoadState = AdLoadState.UN_LOAD;


    /**
     * Returns null until load has created the AdView.
     */
    @Override
    public View getView() {
        LogUtil.i("Admob banner getView");
        return bannerView;
    }

    /**
     * Each call reports action 14, then one more action chosen by adLoadState; UN_LOAD adds none.
     * Only the success state sets loadState to 0, and it stays 0 until the next load, so a true
     * result needs isReady to have been called after onAdLoaded.
     */
    @Override
    public boolean isReady() {
        trackingRequest("14");
        switch (adLoadState){
            case AD_IS_READY_SUCCESS:
                trackingRequest("15");
                loadState = 0;
                break;
            case AD_IS_READY_FAILED:
                trackingRequest("16");
                break;
            case AD_IS_READY_ING:
                trackingRequest("23");
                break;
        }
        return loadState==0;
    }

    /**
     * Does nothing while the timeout setting is off, which matches setAdSourceTimeout posting no
     * runnable in that case.
     */
    private void cancelAdSourceTimeout(){
        if(!isActivate){
            return;
        }
        if(mHandler!=null && runnable!=null){
            mHandler.removeCallbacks(runnable);
        }
    }

    /**
     * sourceTimeout is stored in seconds; for example, 5 becomes a delay of 5 * 1000L = 5000 ms.
     * The no-argument Handler binds to the calling thread's Looper. When the runnable fires, it
     * marks the timeout and reports failure for this entry.
     */
    private void setAdSourceTimeout(){
        if(!isActivate){
            return;
        }
        final int sourceTimeout = SPUtil.getInstance(mContext).getInt("sourceTimeout");
        mHandler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.i("广告源超时" + mWaterfall.getPlatformId()+"超时时长：" + sourceTimeout);
                isTimeout = true;
                if (mAdapterListener != null) {
                    mAdapterListener.onBannerAdapterFailed(mWaterfall.getId());
                }
            }
        };
        mHandler.postDelayed(runnable,sourceTimeout*1000L);
    }

    /**
     * Must run after mWaterfall is assigned, because the info copies the entry's price. Fresh
     * objects on each load mean that error details from an earlier load are not carried over.
     */
    private void setInfo(){
        mDraberixAdError= new DraberixAdError();
        mDraberixAdError.setAdSpaceId(mPlacementId);
        mDraberixAdError.setAdPlatformId("1");
        mDraberixAdError.setAdSourceId(mAdSlotId);

        mDraberixAdInfo = new DraberixAdInfo();
        mDraberixAdInfo.setPlacementId(mPlacementId);
        mDraberixAdInfo.setAdPlatformId("1");
        mDraberixAdInfo.setAdSlotId(mAdSlotId);
        mDraberixAdInfo.setPrice(mWaterfall.getPrice());
    }

    @Override
    public void load(Context context, String placementId, WaterfallListBean waterfall) {
        this.mWaterfall = waterfall;
        this.mContext = context;
        this.mPlacementId = placementId;
        mAdSlotId = mWaterfall.getAdSlotId();
        setInfo();

        bannerView = new AdView(mContext);
        isActivate = SPUtil.getInstance(mContext).getBoolean("isActivateWaterfallSetting");
        isTimeout = false;
        loadState = 1;
        // Removes a runnable from an earlier load directly rather than through
        // cancelAdSourceTimeout, because that helper skips the removal if the setting has since
        // been turned off.
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
        setAdSourceTimeout();
        AdSize adSize = new AdSize(width,height);
        bannerView.setAdSize(adSize);
        bannerView.setAdUnitId(mAdSlotId);
        adRequest = new AdRequest.Builder().build();
        adLoadState = AdLoadState.AD_IS_READY_ING;
        trackingRequest("10");
    }

    @Override
    public void setBannerAdapterListener(BannerAdapterListener listener) {
        this.mAdapterListener = listener;
    }

    /**
     * Needs load to have run first, since load creates bannerView. Each call replaces the AdMob
     * listener and issues a new loadAd with the stored request, so the timeout armed in load is
     * already counting before the request starts.
     */
    @Override
    public void setBannerListener(BannerListener bannerListener) {
        bannerView.setAdListener(new AdListener(){
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if(bannerListener!=null){
                    bannerListener.onBannerAdClicked(mDraberixAdInfo);
                }
                LogUtil.i("Admob banner onAdClicked");
                trackingRequest("22");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if(bannerListener!=null){
                    bannerListener.onBannerAdClosed(mDraberixAdInfo);
                }
                LogUtil.i("Admob banner onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                if(isActivate){
                    if(isTimeout){
                        return;
                    }
                }
                // Cancels the timeout before reporting, so the runnable cannot later send a second
                // failure for the same entry.
                cancelAdSourceTimeout();
                adLoadState = AdLoadState.AD_IS_READY_FAILED;
                mDraberixAdError.setErrorCode(loadAdError.getCode());
                mDraberixAdError.setErrorMessage(loadAdError.getMessage());
                if(bannerListener!=null){
                    bannerListener.onBannerAdLoadFailed(mDraberixAdError);
                }
                if (mAdapterListener != null) {
                    mAdapterListener.onBannerAdapterFailed(mWaterfall.getId());
                }
                LogUtil.i("Admob banner onAdFailedToLoad errorMessage:" + loadAdError.getMessage());

                trackingRequest("12");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                if(bannerListener!=null){
                    bannerListener.onBannerAdShow(mDraberixAdInfo);
                }
                LogUtil.i("Admob banner onAdImpression");

                trackingRequest("21");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if(isActivate){
                    if(isTimeout){
                        return;
                    }
                }
                cancelAdSourceTimeout();
                // Success is set before the listeners run, so isReady called inside them returns
                // true.
                adLoadState = AdLoadState.AD_IS_READY_SUCCESS;
                if(bannerListener!=null){
                    bannerListener.onBannerAdLoaded();
                }
                if (mAdapterListener != null) {
                    mAdapterListener.onBannerAdapterSuccess(mWaterfall.getId());
                }
                LogUtil.i("Admob banner onAdLoaded");
                trackingRequest("11");
                trackingRequest("18");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        bannerView.loadAd(adRequest);
    }

    /**
     * Removes any pending timeout whatever the setting, so the runnable cannot fire after the view
     * is destroyed.
     */
    @Override
    public void destroyView() {
        if (bannerView != null) {
            bannerView.destroy();
        }
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
    }

    /**
     * Each report reads the placement's group config and the stored app id, uuid and request code.
     * If the config lacks groupId or testGroupId, getString throws JSONException; it is caught and
     * printed, and no report is sent for that action.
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
            reportInfo.setRequestCode(requestCode);
            reportInfo.setPlacementId(mPlacementId);
            reportInfo.setTestGroupId(testGroupId);
            reportInfo.setGroupId(groupId);
            reportInfo.setSourceId(mWaterfall.getSourceId());
            reportInfo.setAdType("banner");
            reportInfo.setSceneId("");
            reportInfo.setPlatformId("1");
            reportInfo.setAction(action);
            TrackingUtil.reportRequest(reportInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
