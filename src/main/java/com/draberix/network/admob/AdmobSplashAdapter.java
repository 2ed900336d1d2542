/*
 * Wraps the Google Mobile Ads app open format as a splash source in the waterfall.
 * setApplication() stores the context, placement and slot and must run before load(), which arms
 * the optional timeout and starts a portrait AppOpenAd.load. Its callback keeps the ad and its
 * load time and reports to both listeners unless the timeout has fired. show() displays the ad
 * only if no ad is showing and this one was loaded less than four hours ago. The dismissal
 * callback clears the ad and resets the state for the next load.
 */
package com.draberix.network.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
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

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Context and ids come from setApplication(), so the same instance can call load() again for its
 * waterfall entry.
 */
public class AdmobSplashAdapter extends SplashAdapter {

    private String mAdSlotId;
    private Context mContext;
    private Boolean isActivate;
    private Runnable runnable;
    private Handler mHandler;
    private String mPlacementId;
    private WaterfallListBean mWaterfall;
    private SplashListener mSplashListener;
    private DraberixAdError mDraberixAdError;
    private SplashAdapterListener mAdapterListener;
    /**
     * load() sets it to pending, its callback to success or failed, and a dismissal back to
     * UN_LOAD; isReady() answers from it alone.
     */
    private AdLoadState adLoadState = AdLoadState.UN_LOAD;
    private boolean isTimeout;

    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/3419835294";
    private AppOpenAd appOpenAd = null;
    private Activity currentActivity;
    /**
     * Kept as a field; AppOpenAd.load receives this same callback object.
     */
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private DraberixAdInfo mDraberixAdInfo;
    /**
     * Milliseconds since the epoch at the last successful load; it stays 0 until then, while
     * appOpenAd is still null.
     */
    private long loadTime = 0;

    /**
     * Static, so every instance of this class shares it: while one instance's ad is on screen,
     * show() on any instance does nothing.
     */
    private static boolean isShowingAd = false;

    @Override
    public boolean isReady() {

        // Every call is reported, then one more report names the state; UN_LOAD falls through with
        // no second report.
        trackingRequest("14");
        // Answers from the load state only, which a dismissal sets back. It does not check the
        // 4-hour age limit; show() checks that.
        switch (adLoadState) {
            case AD_IS_READY_ING:

                trackingRequest("23");

                return false;
            case AD_IS_READY_FAILED:

                trackingRequest("16");
                return false;
            case AD_IS_READY_SUCCESS:

                trackingRequest("15");
                return true;
        }

        return false;
    }

    @Override
    public void load() {
        // Set first so isReady() reports pending for the whole load.
        adLoadState = AdLoadState.AD_IS_READY_ING;

        // Reads through mContext, so setApplication() must already have run.
        isActivate = SPUtil.getInstance(mContext).getBoolean("isActivateWaterfallSetting");
        isTimeout = false;
        // Removes a countdown left from an earlier load so it cannot mark this one as timed out.
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
        setAdSourceTimeout();

        trackingRequest("10");

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // With the setting off the countdown is never armed and isTimeout stays
                        // false, so the result is always handled; with it on, a late result is
                        // dropped because the runnable already reported failure.
                        if (!isActivate || !isTimeout) {
                            cancelAdSourceTimeout();

                            // Called when an app open ad has loaded.
                            appOpenAd = ad;
                            // Starts the four-hour age window that isAdAvailable() checks.
                            loadTime = (new Date()).getTime();
                            adLoadState = AdLoadState.AD_IS_READY_SUCCESS;

                            LogUtil.i("admob splash onAdLoaded");
                            if (null != mSplashListener) {
                                mSplashListener.onAdLoaded(false);
                            }

                            if (null != mAdapterListener) {
                                mAdapterListener.onSplashAdapterSuccess(mWaterfall.getId());
                            }

                            trackingRequest("11");
                            trackingRequest("18");
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        if (!isActivate || !isTimeout) {
                            cancelAdSourceTimeout();

                            LogUtil.i("admob splash onAdFailedToLoad:" + loadAdError);
                            if (null != mSplashListener) {
                                // The listener gets the error object built in setInfo, which
                                // carries the placement, platform and slot ids; the SDK's error is
                                // only logged.
                                mSplashListener.onNoAdError(mDraberixAdError);
                            }

                            if (null != mAdapterListener) {
                                mAdapterListener.onSplashAdapterFailed(mWaterfall.getId());
                            }

                            trackingRequest("12");

                            adLoadState = AdLoadState.AD_IS_READY_FAILED;
                        }
                    }
                };
        AdRequest request = getAdRequest();
        AppOpenAd.load(mContext, mAdSlotId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);

    }

    /** Check if ad exists and can be shown. */
    public boolean isAdAvailable() {
        // Example: an ad loaded three hours ago gives 10,800,000 ms, which is below 4 × 3,600,000
        // = 14,400,000, so it counts as available; after four hours it does not, even though
        // isReady() may still return true.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /** Utility method to check if ad was loaded more than n hours ago. */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Age in milliseconds since loadTime; the comparison is strict, so an age of exactly n
        // hours counts as too old.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    @Override
    public void setApplication(Context application, String placementId, WaterfallListBean waterfallListBean) {
        // Must run before load(), trackingRequest() and the timeout helpers, which all read these
        // fields.
        mWaterfall = waterfallListBean;

        mContext = application;
        mAdSlotId = waterfallListBean.getAdSlotId();
        mPlacementId = placementId;

        setInfo(placementId, waterfallListBean.getAdSlotId());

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
    public void show(Activity currentActivity) {

        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Set the reference to null so isAdAvailable() returns false, and the
                        // state back so isReady() does too.
                        appOpenAd = null;
                        adLoadState = AdLoadState.UN_LOAD;
                        // Frees the shared flag so any instance can show again.
                        isShowingAd = false;
                        LogUtil.i("admob splash onAdDismissedFullScreenContent");
                        if (null != mSplashListener) {
                            mSplashListener.onAdClose(mDraberixAdInfo);
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Only logged: the ad, the load state and isShowingAd keep their values.
                        LogUtil.i("admob splash onAdFailedToShowFullScreenContent:" + adError.getMessage());
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Raised only once the SDK reports the ad on screen, not when show() is
                        // called.
                        isShowingAd = true;
                        LogUtil.i("admob splash onAdShowedFullScreenContent");
                        if (null != mSplashListener) {
                            mSplashListener.onAdShowed(mDraberixAdInfo);
                        }

                        trackingRequest("21");

                    }
                };

        // Checks both the shared showing flag and the age limit; when either fails, the only
        // result is a log line and no listener is told.
        if (!isShowingAd && isAdAvailable()) {
            LogUtil.i( "Will show ad.");
            if (appOpenAd != null) {
                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                appOpenAd.show(currentActivity);
            }

        } else {
            LogUtil.i("Can not show ad.");
        }
    }

    /**
     * Fresh error and info objects for each setApplication(), both tagged with platform id "1";
     * the info object goes with the showed and close events to the splash listener.
     */
    private void setInfo(String placementId, String adSlotId) {
        mDraberixAdError = new DraberixAdError();
        mDraberixAdError.setAdSpaceId(placementId);
        mDraberixAdError.setAdPlatformId("1");
        mDraberixAdError.setAdSourceId(adSlotId);

        mDraberixAdInfo = new DraberixAdInfo();
        mDraberixAdInfo.setPlacementId(placementId);
        mDraberixAdInfo.setAdPlatformId("1");
        mDraberixAdInfo.setAdSlotId(adSlotId);
    }

    // 启动倒计时
    private void setAdSourceTimeout() {
        // With the setting off no countdown runs, and the load waits for the SDK.
        if (!isActivate) return;
        int sourceTimeout = SPUtil.getInstance(mContext).getInt("sourceTimeout");

        // Posts to the Looper of the thread that called load(), where the runnable then runs.
        mHandler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.i("广告源超时" + mWaterfall.getPlatformId() + "超时时长：" + sourceTimeout);
                // Raised before reporting, so load callbacks arriving afterwards are ignored.
                isTimeout = true;
                if (null != mAdapterListener) {
                    mAdapterListener.onSplashAdapterFailed(mWaterfall.getId());
                }
            }
        };
        // Converts seconds to milliseconds as a long: a stored 5 gives 5000 ms.
        mHandler.postDelayed(runnable, sourceTimeout * 1000L);
    }

    // 当广告源有回执的时候，取消倒计时
    private void cancelAdSourceTimeout() {
        if (!isActivate) return;
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
    }

    /**
     * 打点上报
     */
    public void trackingRequest(String action) {
        ReportInfo reportInfo = new ReportInfo();

        try {
            // Group ids come from the placement's group config and the rest from stored settings;
            // a missing config key makes getString throw JSONException, which is printed, and the
            // report is skipped.
            JSONObject groupConfig = GetWaterfall.groupConfig(mContext, mPlacementId);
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
            reportInfo.setPlatformId("1");
            reportInfo.setAction(action);

            TrackingUtil.reportRequest(reportInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
