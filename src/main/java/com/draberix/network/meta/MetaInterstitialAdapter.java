/*
 * Wraps the Audience Network interstitial ad as one source in the SDK's waterfall. load builds a
 * fresh InterstitialAd and listener, optionally starts a per-source timer, and requests the ad.
 * The listener callbacks then update loadState and adLoadState, notify the app-facing
 * InterstitialListener and the waterfall-facing InterstitialAdapterListener, and send tracking
 * actions. isReady reads that state, show hands the current ad object to the SDK, and destroy
 * releases it. load must run before isReady, show or any tracking call, because those rely on the
 * context, placement and waterfall entry that load stores.
 */
package com.draberix.network.meta;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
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

public class MetaInterstitialAdapter extends InterstitialAdapter {
    private InterstitialAdapterListener mAdapterListener;
    private InterstitialAd interstitialAd;
    private InterstitialAdListener interstitialAdListener;
    private InterstitialListener mInterstitialListener;
    private DraberixAdError mDraberixAdError;
    private DraberixAdInfo mDraberixAdInfo;
    private WaterfallListBean mWaterfall;
    private Context mContext;
    private String mPlacementId;
    private Boolean isActivate;
    /**
     * 1 means not ready and 0 means ready; isReady compares against 0, and the listener sets it to
     * 0 on load and back to 1 on dismissal.
     */
    private int loadState = 1;
    private String adUnitId = "YOUR_META_PLACEMENT_ID";
    private String mAdSlotId;
    /**
     * Only picks which extra tracking action isReady reports: UN_LOAD at start and after
     * dismissal, ING while a request runs, then SUCCESS or FAILED from the listener.
     */
    private AdLoadState adLoadState = AdLoadState.UN_LOAD;


    /**
     * Readiness comes from loadState: 0 once a load succeeds, back to 1 when the next load starts
     * or the ad is dismissed. Every call reports "14", plus one more event for known states;
     * UN_LOAD reports only "14".
     */
    @Override
    public boolean isReady() {
        trackingRequest("14");
        switch (adLoadState) {
            case AD_IS_READY_FAILED:
                trackingRequest("16");
                break;
            case AD_IS_READY_SUCCESS:
                // Forcing loadState to 0 here means a SUCCESS state alone is enough for isReady to
                // return true.
                loadState = 0;
                trackingRequest("15");
                break;
            case AD_IS_READY_ING:
                trackingRequest("23");
                break;
        }
        return loadState == 0;
    }


    @Override
    public void load(Context context, String placementId, WaterfallListBean waterfallListBean) {
        this.mContext = context;
        this.mPlacementId = placementId;
        this.mWaterfall = waterfallListBean;
        // The SDK ad object is keyed by the waterfall entry's ad slot id; placementId is the
        // mediation placement, used only for reporting and the info objects.
        mAdSlotId = waterfallListBean.getAdSlotId();
        // setInfo replaces the error and info objects on every load, so an error code from an
        // earlier attempt never carries into this attempt's callbacks.
        setInfo(placementId, mAdSlotId);
        interstitialAd = new InterstitialAd(context, mAdSlotId);
        // Read again on every load, so a changed setting applies to the next request; when it is
        // false, no timer runs and late SDK callbacks are never ignored.
        isActivate = SPUtil.getInstance(mContext).getBoolean("isActivateWaterfallSetting");
        isTimeout = false;
        loadState = 1;
        // Cancels a timer left from the previous load before scheduling a new one; otherwise the
        // old timer could fire mid-request, set isTimeout and make this load's callbacks return
        // early.
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
        setAdSourceTimeout();
        adLoadState = AdLoadState.AD_IS_READY_ING;
        interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                LogUtil.i(" meta Interstitial ad displayed.");
                if (mInterstitialListener != null) {
                    mInterstitialListener.onInterstitialAdShow(mDraberixAdInfo);
                }
                if (mAdapterListener != null) {
                    mAdapterListener.onInterstitialAutoLoad();
                }
                trackingRequest("21");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                LogUtil.i("meta Interstitial ad dismissed.");
                // A shown interstitial is spent, so isReady answers false until the next load.
                loadState = 1;
                adLoadState = AdLoadState.UN_LOAD;
                if (mInterstitialListener != null) {
                    mInterstitialListener.onInterstitialAdClose(mDraberixAdInfo);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                if (isActivate && isTimeout) {
                    return;
                }
                // Stops the pending timer so it cannot report a second failure after this one.
                cancelAdSourceTimeout();
                // mDraberixAdError is created by setInfo during load, so it is never null here.
                mDraberixAdError.setErrorCode(adError.getErrorCode());
                mDraberixAdError.setErrorMessage(adError.getErrorMessage());
                LogUtil.i("meta Interstitial ad failed to load: " + adError.getErrorCode() + adError.getErrorMessage());
                if (mInterstitialListener != null) {
                    mInterstitialListener.onInterstitialAdLoadFail(mDraberixAdError);
                }
                if (mAdapterListener != null) {
                    // The waterfall is told which entry failed by the entry's id, not by the ad
                    // slot id.
                    mAdapterListener.onInterstitialAdapterFailed(mWaterfall.getId());
                }
                adLoadState = AdLoadState.AD_IS_READY_FAILED;
                trackingRequest("12");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The same timeout guard as onError: a fill that arrives after the timer fired is
                // ignored and never reaches either listener.
                if (isActivate && isTimeout) {
                    return;
                }
                cancelAdSourceTimeout();
                // Interstitial ad is loaded and ready to be displayed
                LogUtil.i("meta Interstitial ad is loaded and ready to be displayed!");
                // The state is set before the app listener is notified, so isReady called from
                // inside onInterstitialAdLoaded returns true.
                loadState = 0;
                adLoadState = AdLoadState.AD_IS_READY_SUCCESS;
                if (mInterstitialListener != null) {
                    mInterstitialListener.onInterstitialAdLoaded(mDraberixAdInfo);
                }
                if (mAdapterListener != null) {
                    mAdapterListener.onInterstitialAdapterSuccess(mWaterfall.getId());
                }
                trackingRequest("11");
                trackingRequest("18");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                LogUtil.i("meta Interstitial ad clicked!");
                if (mInterstitialListener != null) {
                    mInterstitialListener.onInterstitialAdClicked(mDraberixAdInfo);
                }
                trackingRequest("22");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                LogUtil.i("meta Interstitial ad impression logged!");
            }
        };
        // Reported before the request goes out, so the request event precedes any result event
        // from the listener.
        trackingRequest("10");
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build());
    }


    /**
     * Set by the timer runnable and reset to false at the start of each load; the listener reads
     * it together with isActivate.
     */
    private boolean isTimeout;
    private Runnable runnable;
    private Handler mHandler;

    // Marks this waterfall source as failed if no result arrives within "sourceTimeout" seconds
    private void setAdSourceTimeout() {
        if (!isActivate) {
            return;
        }
        int sourceTimeout = SPUtil.getInstance(mContext).getInt("sourceTimeout");
        // The no-argument Handler binds to the calling thread's Looper, so load has to be called
        // on a thread that has one.
        mHandler = new Handler();
        runnable = new Runnable() {
            public void run() {
                LogUtil.i("广告源超时" + mWaterfall.getPlatformId() + "超时时长：" + sourceTimeout);
                isTimeout = true;
                if (mAdapterListener != null) {
                    mAdapterListener.onInterstitialAdapterFailed(mWaterfall.getId());
                }
            }
        };
        // Seconds from preferences are turned into milliseconds; for example, sourceTimeout 5
        // gives 5 * 1000L = 5000 ms, and the long literal keeps the product in long arithmetic.
        mHandler.postDelayed(runnable, sourceTimeout * 1000L);
    }

    private void cancelAdSourceTimeout() {
        // Matches setAdSourceTimeout, which schedules nothing when the setting is off.
        if (!isActivate) {
            return;
        }
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
    }


    /**
     * Both objects carry the placement id, ad slot id and platform id "2"; the info object is what
     * every listener callback of this load receives.
     */
    private void setInfo(String placementId, String adSlotId) {
        mDraberixAdError = new DraberixAdError();
        mDraberixAdError.setAdSpaceId(placementId);
        mDraberixAdError.setAdPlatformId("2");
        mDraberixAdError.setAdSourceId(adSlotId);
        mDraberixAdInfo = new DraberixAdInfo();
        mDraberixAdInfo.setPlacementId(placementId);
        mDraberixAdInfo.setAdPlatformId("2");
        mDraberixAdInfo.setAdSlotId(adSlotId);
    }

    @Override
    public void setInterstitialAdapterListener(InterstitialAdapterListener adapterListener) {
        this.mAdapterListener = adapterListener;
    }

    @Override
    public void setInterstitialListener(InterstitialListener interstitialListener) {
        this.mInterstitialListener = interstitialListener;
    }

    @Override
    public void show(Activity activity) {
        // Does nothing if load never ran or destroy cleared the ad; readiness is not checked here
        // and is left to isReady.
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            // Clearing the reference turns later show calls into no-ops until the next load
            // creates a new ad.
            interstitialAd = null;
        }
    }

    @Override
    public void destroyView() {
        destroy();
    }

    /**
     * Builds one report per action from the placement's group config and stored app values. If the
     * config lacks groupId or testGroupId, getString throws JSONException, which is caught here,
     * so that event is not sent.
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
            reportInfo.setAdType("interstitial");
            reportInfo.setSceneId("");
            reportInfo.setPlatformId("2");
            reportInfo.setAction(action);
            TrackingUtil.reportRequest(reportInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
