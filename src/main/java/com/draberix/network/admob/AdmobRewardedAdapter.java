/*
 * Wraps the Google Mobile Ads rewarded format as one source in a waterfall of ad sources. load()
 * rebuilds the error and info objects, arms an optional timeout and starts RewardedAd.load. Its
 * callback stores the ad and reports success or failure to the adapter listener, unless the
 * timeout has already fired. isReady() answers from the load state and the stored ad. show()
 * attaches full-screen callbacks before displaying the ad and forwards impression, click, close
 * and reward events to the rewarded listener, while trackingRequest sends a report at most steps
 * using the context and placement id that load() sets.
 */
package com.draberix.network.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.draberix.adsdk.bean.DraberixAdError;
import com.draberix.adsdk.bean.DraberixAdInfo;
import com.draberix.adsdk.bean.ReportInfo;
import com.draberix.adsdk.bean.WaterfallListBean;
import com.draberix.adsdk.common.GetWaterfall;
import com.draberix.adsdk.reward.RewardAdapterListener;
import com.draberix.adsdk.reward.RewardedAdapter;
import com.draberix.adsdk.reward.RewardedListener;
import com.draberix.adsdk.util.AdLoadState;
import com.draberix.adsdk.util.LogUtil;
import com.draberix.adsdk.util.SPUtil;
import com.draberix.adsdk.util.TrackingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one waterfall entry at a time; each new load() replaces the error and info
 * objects and the timeout left by the previous one.
 */
public class AdmobRewardedAdapter extends RewardedAdapter {

    private String mAdSlotId;
    private Context mContext;
    /**
     * Read from stored settings at each load; when true, the load races the sourceTimeout
     * countdown and load callbacks arriving after it fires are ignored.
     */
    private Boolean isActivate;
    private Runnable runnable;
    private Handler mHandler;
    private String mPlacementId;
    private WaterfallListBean mWaterfall;
    private RewardedListener mRewardedListener;
    private RewardAdapterListener mAdapterListener;
    /**
     * 1 while a load is pending or after it failed, 0 once an ad has loaded; isReady() needs 0 as
     * well as a non-null ad.
     */
    private int loadState = 1;
    private DraberixAdError mDraberixAdError;
    /**
     * Chooses which tracking code isReady() sends; load() moves it from UN_LOAD to
     * AD_IS_READY_ING, and the load callback then sets SUCCESS or FAILED.
     */
    private AdLoadState adLoadState = AdLoadState.UN_LOAD;
    /**
     * Raised by the timeout runnable and cleared at the start of each load.
     */
    private boolean isTimeout;
    private RewardedAd mRewardedAd;
    private DraberixAdInfo mDraberixAdInfo;


    @Override
    public boolean isReady() {
        // Every call is reported, then a second report names the state; UN_LOAD adds no second
        // report.
        trackingRequest("14");
        switch (adLoadState) {
            case AD_IS_READY_ING:

                trackingRequest("23");
                break;
            case AD_IS_READY_FAILED:

                trackingRequest("16");
                break;
            case AD_IS_READY_SUCCESS:

                trackingRequest("15");
                // Keeps loadState in step with a success state, so the result then depends on
                // whether the ad is still held; a dismissal or a show failure nulls mRewardedAd
                // and makes this false.
                loadState = 0;
                break;
        }

        return mRewardedAd != null && loadState == 0;
    }

    /**
     * Reached through the reward lambda passed to show(); the listener receives the ad info built
     * in setInfo, not the reward amount or type.
     */
    private void onUserEarnedReward(@NonNull RewardItem item) {
        int rewardAmount = item.getAmount();
        String rewardType = item.getType();
        if (null != mRewardedListener) {
            mRewardedListener.onReward(mDraberixAdInfo);
        }

        LogUtil.i("admob rewarded onUserEarnedReward");
    }

    @Override
    public void load(Context application, String placementId, WaterfallListBean waterfall) {
        mWaterfall = waterfall;
        mAdSlotId = waterfall.getAdSlotId();

        // Runs first so that onAdFailedToLoad has a fresh mDraberixAdError to fill. This also keeps
        // an earlier load's error code from carrying over.
        setInfo(placementId, mAdSlotId);

        LogUtil.i("admob reward load :" + mAdSlotId);
        mPlacementId = placementId;
        mContext = application;

        // Read before the timeout is armed, since setAdSourceTimeout and cancelAdSourceTimeout
        // return early when it is false.
        isActivate = SPUtil.getInstance(mContext).getBoolean("isActivateWaterfallSetting");

        isTimeout = false;
        // Removes a countdown still pending from an earlier load so it cannot flag this load as
        // timed out; this runs even if the setting is now off.
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
        setAdSourceTimeout();

        // Marks the load pending before the request starts, so isReady() reports the in-progress
        // state until a callback changes it.
        adLoadState = AdLoadState.AD_IS_READY_ING;
        loadState = 1;

        trackingRequest("10");


        // Create a new ad to load.
        AdRequest adRequest = new AdRequest.Builder().build();

        // The callbacks read the adapter's fields as they stand when they fire, not copies taken
        // here.
        RewardedAd.load(application, mAdSlotId, adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        super.onAdLoaded(ad);

                        // With the setting off, isTimeout stays false and every result is handled;
                        // with it on, a result after the countdown is dropped because the runnable
                        // has already reported failure.
                        if (!isActivate || !isTimeout) {
                            cancelAdSourceTimeout();

                            LogUtil.i("admob rewarded onAdLoaded");

                            // The ad is stored before the listeners are notified, so an isReady()
                            // or show() made from inside them finds it.
                            mRewardedAd = ad;
                            loadState = 0;

                            if (null != mRewardedListener) {
                                mRewardedListener.onRewardedAdLoaded();
                            }

                            if (null != mAdapterListener) {
                                mAdapterListener.onRewardAdapterSuccess(mWaterfall.getId());
                            }

                            adLoadState = AdLoadState.AD_IS_READY_SUCCESS;

                            trackingRequest("11");
                            trackingRequest("18");
                        }

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        super.onAdFailedToLoad(adError);

                        if (!isActivate || !isTimeout) {

                            cancelAdSourceTimeout();

                            // Fills the error object that setInfo created for this load with the
                            // SDK's code and message.
                            mDraberixAdError.setErrorCode(adError.getCode());
                            mDraberixAdError.setErrorMessage(adError.getMessage());

                            LogUtil.i("admob rewarded onAdFailedToLoad :" + mDraberixAdError);

                            if (null != mAdapterListener) {
                                mAdapterListener.onRewardAdapterFailed(mWaterfall.getId());
                            }

                            adLoadState = AdLoadState.AD_IS_READY_FAILED;

                            trackingRequest("12");

                        }
                    }
                });

    }


    /**
     * Builds fresh error and info objects for one load, tagged with the placement, platform id "1"
     * and the slot; the info object is handed to the listener events of the later show.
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

    @Override
    public void setRewardedAdapterListener(RewardAdapterListener listener) {
        mAdapterListener = listener;
    }

    @Override
    public void setRewardedListener(RewardedListener rewardedListener) {
        mRewardedListener = rewardedListener;
    }

    // 启动倒计时
    private void setAdSourceTimeout() {
        // Without the setting no countdown exists, so the load waits for the SDK however long it
        // takes.
        if (!isActivate) return;
        int sourceTimeout = SPUtil.getInstance(mContext).getInt("sourceTimeout");

        // A Handler built with no Looper argument posts to the thread that called load(), so the
        // runnable runs there.
        mHandler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.i("广告源超时" + mWaterfall.getPlatformId() + "超时时长：" + sourceTimeout);
                // Raised before notifying, so a load callback arriving afterwards is ignored.
                isTimeout = true;
                if (null != mAdapterListener) {
                    mAdapterListener.onRewardAdapterFailed(mWaterfall.getId());
                }
            }
        };
        // sourceTimeout is in seconds, and 1000L makes the product a long; a stored 5 posts the
        // runnable after 5000 ms.
        mHandler.postDelayed(runnable, sourceTimeout * 1000L);
    }

    // 当广告源有回执的时候，取消倒计时
    private void cancelAdSourceTimeout() {
        // No countdown is armed when the setting is off, so there is nothing to remove.
        if (!isActivate) return;
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
    }


    @Override
    public void show(Activity currentActivity) {

        // Does nothing when no ad is held, as before a load succeeds or after the last ad was
        // dismissed.
        if (mRewardedAd != null) {
            // The callbacks are attached before show() so no full-screen event is missed.
            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    LogUtil.i("admob rewarded onAdShowedFullScreenContent");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    // The listener gets a new DraberixAdError, separate from mDraberixAdError.
                    DraberixAdError playError = new DraberixAdError();
                    if (null != mRewardedListener) {
                        mRewardedListener.onRewardedAdPlayFailed(playError, mDraberixAdInfo);
                    }
                    // Dropping the ad makes isReady() false and show() a no-op until the next
                    // successful load.
                    mRewardedAd = null;

                    LogUtil.i("admob rewarded onAdFailedToShowFullScreenContent");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    if (null != mRewardedListener) {
                        mRewardedListener.onRewardedAdPlayEnd(mDraberixAdInfo);
                    }
                    mRewardedAd = null;
                    LogUtil.i("admob rewarded onAdDismissedFullScreenContent ");
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    if (null != mRewardedListener) {
                        mRewardedListener.onRewardedAdPlayStart(mDraberixAdInfo);
                    }
                    LogUtil.i("admob rewarded onAdImpression");

                    trackingRequest("21");

                    if (null != mAdapterListener) {
                        // Each impression also reaches the adapter listener through
                        // onRewardAutoLoad, after the start event and its tracking report.
                        mAdapterListener.onRewardAutoLoad();
                    }

                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    if (null != mRewardedListener) {
                        mRewardedListener.onRewardedVideoAdPlayClicked(mDraberixAdInfo);
                    }
                    LogUtil.i("admob rewarded onAdClicked");

                    trackingRequest("22");
                }

            });

            // The lambda routes the SDK's earned-reward callback to onUserEarnedReward.
            mRewardedAd.show(currentActivity, rewardItem -> onUserEarnedReward(rewardItem));
        }
    }

    @Override
    public void destroyView() {

    }

    /**
     * 打点上报
     */
    public void trackingRequest(String action) {
        ReportInfo reportInfo = new ReportInfo();

        try {
            // Group ids come from the placement's group config and the rest from stored settings;
            // if a config key is missing, getString throws JSONException, the trace is printed and
            // no report is sent.
            JSONObject groupConfig = GetWaterfall.groupConfig(mContext, mPlacementId);
            String groupId = groupConfig.getString("groupId");
            String testGroupId = groupConfig.getString("testGroupId");

            String requestCode = SPUtil.getInstance(mContext).getString("requestCode");
            String uuid = SPUtil.getInstance(mContext).getString("uuid");
            reportInfo.setAppId(SPUtil.getInstance(mContext).getString("appId"));
            reportInfo.setTestGroupId(testGroupId);
            reportInfo.setUuid(uuid);
            reportInfo.setRequestCode(requestCode);
            reportInfo.setPlacementId(mPlacementId);
            reportInfo.setGroupId(groupId);
            reportInfo.setSourceId(mWaterfall.getSourceId());
            reportInfo.setAdType("reward");
            reportInfo.setSceneId("");
            reportInfo.setPlatformId("1");
            reportInfo.setAction(action);

            TrackingUtil.reportRequest(reportInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
