/*
 * Wraps an AdMob interstitial as one source in an ad waterfall. load records the placement and
 * entry, arms an optional source timeout and calls InterstitialAd.load at once. The load callbacks
 * store the returned ad and report success or failure to both the app-facing InterstitialListener
 * and the waterfall-facing InterstitialAdapterListener. isReady combines the load state with the
 * held ad, while show attaches full-screen callbacks and displays the ad; a dismissal or a failed
 * show then drops the ad. Each step sends an action code through trackingRequest.
 */
package com.draberix.network.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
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

public class AdmobInterstitialAdapter extends InterstitialAdapter {
    /**
     * 1 means not ready. Only isReady sets it to 0, and only after a success; load sets it back to
     * 1.
     */
    private int loadState = 1;
    private InterstitialAd mInterstitialAd;
    private InterstitialAdapterListener mAdapterListener;
    private InterstitialListener mInterstitialListener;
    private WaterfallListBean mWaterfall;
    private Context mContext;
    private DraberixAdError mDraberixAdError;
    private DraberixAdInfo mDraberixAdInfo;
    private String mAdSlotId;
    private String mPlacementId;
    /**
     * Only the timeout runnable sets this. While the timeout setting is on, load callbacks that
     * arrive after it are dropped.
     */
    private boolean isTimeout;

    private Handler mHandler;
    private Runnable runnable;
    private Boolean isActivate;
    private AdLoadState adLoadState = AdLoadState.UN_LOAD;

    /**
     * Each call reports action 14, plus one action for the current state; UN_LOAD adds none.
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
        // loadState stays 0 after a success until the next load. Readiness after a show therefore
        // rests on mInterstitialAd, which is cleared on dismissal or a failed show.
        return mInterstitialAd != null && loadState == 0;
    }

    /**
     * Does nothing while the timeout setting is off, because setAdSourceTimeout posts no runnable
     * in that case.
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
     * The delay is sourceTimeout seconds times 1000L; for example, 8 gives 8000 ms. The
     * no-argument Handler uses the calling thread's Looper. When the runnable fires, it marks the
     * timeout and reports failure for this entry, so the waterfall can move on while AdMob is
     * still loading.
     */
    private void setAdSourceTimeout() {
        if (!isActivate) {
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
                    mAdapterListener.onInterstitialAdapterFailed(mWaterfall.getId());
                }
            }
        };
        mHandler.postDelayed(runnable, sourceTimeout * 1000L);
    }

    /**
     * Unlike the banner adapter, this info carries no price. Fresh objects on each load drop error
     * details left by earlier loads.
     */
    private void setInfo(String placementId, String slotId) {
        mDraberixAdError = new DraberixAdError();
        mDraberixAdError.setAdSpaceId(placementId);
        mDraberixAdError.setAdPlatformId("1");
        mDraberixAdError.setAdSourceId(slotId);

        mDraberixAdInfo = new DraberixAdInfo();
        mDraberixAdInfo.setPlacementId(placementId);
        mDraberixAdInfo.setAdPlatformId("1");
        mDraberixAdInfo.setAdSlotId(slotId);
    }

    @Override
    public void load(Context context, String placementId, WaterfallListBean waterfall) {
        this.mContext = context;
        this.mPlacementId = placementId;
        this.mWaterfall = waterfall;
        mAdSlotId = mWaterfall.getAdSlotId();
        setInfo(mPlacementId, mAdSlotId);

        isActivate = SPUtil.getInstance(mContext).getBoolean("isActivateWaterfallSetting");
        isTimeout = false;
        // Removes an earlier load's runnable directly, because cancelAdSourceTimeout would skip
        // the removal if the setting has been turned off since then.
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
        setAdSourceTimeout();

        // The state is set before InterstitialAd.load, so isReady called during the request sees
        // AD_IS_READY_ING.
        adLoadState = AdLoadState.AD_IS_READY_ING;
        loadState = 1;
        AdRequest adRequest = new AdRequest.Builder().build();
        trackingRequest("10");
        // The callbacks take the id from the captured waterfall parameter, so each request reports
        // the entry it was started with, even if load is called again.
        InterstitialAd.load(mContext, mAdSlotId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                if (isActivate) {
                    if (isTimeout) {
                        return;
                    }
                }
                // Cancels the timeout first, so its runnable cannot report a second failure for
                // this entry.
                cancelAdSourceTimeout();
                // These stay on mDraberixAdError, which show failures also pass on.
                mDraberixAdError.setErrorCode(loadAdError.getCode());
                mDraberixAdError.setErrorMessage(loadAdError.getMessage());
                LogUtil.i("Admob Interstitial onAdFailedToLoad :" + loadAdError);
                if (mInterstitialListener != null) {
                    mInterstitialListener.onInterstitialAdLoadFail(mDraberixAdError);
                }
                if (mAdapterListener != null) {
                    mAdapterListener.onInterstitialAdapterFailed(waterfall.getId());
                }
                // The ad and the FAILED state are set only after the listeners run, so isReady
                // called inside onInterstitialAdLoadFail still sees AD_IS_READY_ING.
                mInterstitialAd = null;
                adLoadState = AdLoadState.AD_IS_READY_FAILED;
                trackingRequest("12");
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                if (isActivate) {
                    if (isTimeout) {
                        return;
                    }
                }
                cancelAdSourceTimeout();
                LogUtil.i("Admob Interstitial onAdLoaded");
                // The ad is stored before the listeners run, because isReady needs it to be
                // non-null.
                mInterstitialAd = interstitialAd;
                // Set before the listeners run, so isReady called inside them returns true.
                adLoadState = AdLoadState.AD_IS_READY_SUCCESS;
                if (mInterstitialListener != null) {
                    mInterstitialListener.onInterstitialAdLoaded(mDraberixAdInfo);
                }
                if (mAdapterListener != null) {
                    mAdapterListener.onInterstitialAdapterSuccess(waterfall.getId());
                }
                trackingRequest("11");
                trackingRequest("18");
            }
        });
    }

    @Override
    public void setInterstitialAdapterListener(InterstitialAdapterListener listener) {
        this.mAdapterListener = listener;
    }

    @Override
    public void setInterstitialListener(InterstitialListener interstitialListener) {
        this.mInterstitialListener = interstitialListener;
    }

    /**
     * Does nothing if no ad is held, so a call before a successful load, or after the ad has been
     * dismissed, is ignored. The callback is attached just before each show and reports to
     * whichever listener is set at that time.
     */
    @Override
    public void show(Activity activity) {
        if (mInterstitialAd != null) {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    if(mInterstitialListener!=null){
                        mInterstitialListener.onInterstitialAdClose(mDraberixAdInfo);
                    }
                    // Dropping the ad makes isReady return false until a new load succeeds.
                    mInterstitialAd = null;
                    LogUtil.i("Admob Interstitial onAdDismissedFullScreenContent");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    if(mInterstitialListener!=null){
                        // Passes mDraberixAdError, not adError, so the code and message are any left
                        // by an earlier load failure.
                        mInterstitialListener.onInterstitialAdVideoError(mDraberixAdError);
                    }
                    mInterstitialAd = null;
                    LogUtil.i("Admob Interstitial onAdFailedToShowFullScreenContent");
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    if(mInterstitialListener!=null){
                        mInterstitialListener.onInterstitialAdShow(mDraberixAdInfo);
                    }
                    LogUtil.i("Admob Interstitial onAdImpression");
                    // The adapter listener is asked to load again as soon as the ad records an
                    // impression, while the ad is still on screen.
                    if(mAdapterListener!=null){
                        mAdapterListener.onInterstitialAutoLoad();
                    }
                    trackingRequest("21");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    LogUtil.i("Admob Interstitial onAdShowedFullScreenContent");
                }
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    if(mInterstitialListener!=null){
                        mInterstitialListener.onInterstitialAdClicked(mDraberixAdInfo);
                    }
                    LogUtil.i("Admob Interstitial onAdClicked");

                    trackingRequest("22");
                }
            });
            mInterstitialAd.show(activity);
            LogUtil.i("Admob Interstitial show");
        }
    }

    @Override
    public void destroyView() {

    }

    /**
     * Builds a report from the placement's group config and the stored app id, uuid and request
     * code; unlike the banner adapter, it sends no test group id. A missing groupId makes
     * getString throw JSONException, which is caught and printed, so that report is not sent.
     */
    public void trackingRequest(String action) {
        ReportInfo reportInfo = new ReportInfo();
        try {
            JSONObject groupConfig = GetWaterfall.groupConfig(mContext, mPlacementId);
            String groupId = groupConfig.getString("groupId");
            String requestCode = SPUtil.getInstance(mContext).getString("requestCode");
            String uuid = SPUtil.getInstance(mContext).getString("uuid");
            reportInfo.setAppId(SPUtil.getInstance(mContext).getString("appId"));
            reportInfo.setUuid(uuid);
            reportInfo.setRequestCode(requestCode);
            reportInfo.setPlacementId(mPlacementId);
            reportInfo.setGroupId(groupId);
            reportInfo.setSourceId(mWaterfall.getSourceId());
            reportInfo.setAdType("interstitial");
            reportInfo.setSceneId("");
            reportInfo.setPlatformId("1");
            reportInfo.setAction(action);
            TrackingUtil.reportRequest(reportInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
