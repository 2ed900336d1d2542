/*
 * Wraps the Audience Network native ad as one source in the SDK's waterfall. load stores the
 * context, placement and waterfall entry, optionally starts a per-source timer, and requests the
 * ad with full media caching. The listener callbacks update adLoadState, notify the app-facing
 * NativeListener and the waterfall-facing NativeAdapterListener, and send tracking actions. After
 * a load, getAdContainer inflates a layout, fills it with the ad's text and registers it with the
 * SDK. isReady picks its tracking action from adLoadState but takes its answer from the SDK's own
 * loaded flag.
 */
package com.draberix.network.meta;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MetaNativeAdapter extends NativeAdapter {
    private NativeAdapterListener mAdapterListener;
    private NativeListener mNativeListener;
    private NativeAd nativeAd;

    private WaterfallListBean mWaterfall;

    private Context mContext;
    private String mPlacementId;

    private int loadState = 1;
    private String adUnitId = "YOUR_META_PLACEMENT_ID";

    /**
     * Rebuilt by every inflateAd call, so it holds only the most recent view tree handed out.
     */
    private LinearLayout adView;
    private NativeAdLayout nativeAdLayout;
    private DraberixAdError mDraberixAdError;
    private DraberixAdInfo mDraberixAdInfo;
    private String catText;
    /**
     * Chooses only which extra tracking action isReady sends; it does not decide the return value.
     */
    private AdLoadState adLoadState = AdLoadState.UN_LOAD;
    private Boolean isActivate;
    private String mAdSlotId;

    /**
     * Uses mContext stored by load, so load has to run before any call here.
     */
    private ViewGroup inflateAd(NativeAd nativead) {
        // Releases views bound by an earlier inflateAd call before binding new ones, because each
        // call builds a fresh view tree for the same ad.
        nativead.unregisterView();
        // Add the AdOptionsView
        nativeAdLayout = new NativeAdLayout(mContext);
        // Inflated with no parent, so the caller decides where the returned view is attached.
        adView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.meta_native_view, null, false);
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(mContext, nativead, nativeAdLayout);
        // Clearing first and inserting at index 0 leaves the AdOptionsView as the only child of
        // the choices container.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdTitle.setText(nativead.getAdvertiserName());
        nativeAdBody.setText(nativead.getAdBodyText());
        nativeAdSocialContext.setText(nativead.getAdSocialContext());
        nativeAdCallToAction.setText(nativead.getAdCallToAction());
        sponsoredLabel.setText(nativead.getSponsoredTranslation());

        // You can use the following to specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button respond to taps; the body, social context
        // and sponsored label do not.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Binds the whole adView to the ad, lets the SDK render media and icon into the two
        // MediaViews, and makes the listed views clickable.
        nativead.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
        return adView;
    }


    @Override
    public void load(Context context, String placementId, WaterfallListBean waterfallListBean, CustomNativeViewBinder customNativeViewBinder) {
        mWaterfall = waterfallListBean;
        mAdSlotId = waterfallListBean.getAdSlotId();
        // Keyed by the waterfall entry's ad slot id; placementId only feeds reporting and the
        // error and info objects.
        nativeAd = new NativeAd(context, mAdSlotId);
        // setInfo creates new error and info objects for each load, so an old error code never
        // appears in this load's callbacks.
        setInfo(placementId, mAdSlotId);
        this.mPlacementId = placementId;
        this.mContext = context;
        // Read on every load; when it is false, no timer runs and late SDK callbacks are always
        // handled.
        isActivate = SPUtil.getInstance(mContext).getBoolean("isActivateWaterfallSetting");
        isTimeout = false;
        // Cancels a timer left from the previous load; without this, it could fire during this
        // request, set isTimeout and silence its callbacks.
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
        setAdSourceTimeout();
        adLoadState = AdLoadState.AD_IS_READY_ING;
        // Sent before the listener is even built, so the request event precedes any result event.
        trackingRequest("10");
        NativeAdListener adListener = new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                LogUtil.i("meta native ad finished downloading all assets.");
                // onAdLoaded also sends "18", so one successful load can report it twice.
                trackingRequest("18");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Once the timer has fired, the waterfall already counts this source as failed, so
                // a late fill is ignored.
                if (isActivate && isTimeout) {
                    return;
                }
                cancelAdSourceTimeout();
                // Native ad is loaded and ready to be displayed
                LogUtil.i("meta native ad is loaded and ready to be displayed!");
                // Listeners run before loadState and adLoadState change, so an isReady call made
                // inside onNativeAdLoaded still reports "23", though its return value comes from
                // the SDK and not from this state.
                if (mNativeListener != null) {
                    mNativeListener.onNativeAdLoaded();
                }
                if (mAdapterListener != null) {
                    mAdapterListener.onNativeAdapterSuccess(mWaterfall.getId());
                }
                loadState = 0;
                adLoadState = AdLoadState.AD_IS_READY_SUCCESS;
                trackingRequest("11");
                trackingRequest("18");

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                LogUtil.i("meta native ad clicked!");
                if (mNativeListener != null) {
                    mNativeListener.onNativeAdClicked(mDraberixAdInfo);
                }
                trackingRequest("22");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                LogUtil.i("meta native ad impression logged!");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                if (isActivate && isTimeout) {
                    return;
                }
                // Stops the timer so it cannot report a second failure after this one.
                cancelAdSourceTimeout();
                LogUtil.i("meta native ad failed to load: " + adError.getErrorCode() + adError.getErrorMessage());
                mDraberixAdError.setErrorMessage(adError.getErrorMessage());
                mDraberixAdError.setErrorCode(adError.getErrorCode());
                if (mNativeListener != null) {
                    mNativeListener.onNativeAdLoadFail(mDraberixAdError);
                }
                if (mAdapterListener != null) {
                    // The waterfall is told which entry failed by the entry's id, not by the ad
                    // slot id.
                    mAdapterListener.onNativeAdapterFailed(mWaterfall.getId());
                }
                adLoadState = AdLoadState.AD_IS_READY_FAILED;
                trackingRequest("12");
            }

        };

        // Request an ad
        nativeAd.loadAd(nativeAd.buildLoadAdConfig()
                .withAdListener(adListener)
                .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                .build());
    }

    @Override
    public boolean isReady() {
        trackingRequest("14");
        // Unlike the interstitial adapter, this switch only chooses the tracking event; loadState
        // is never consulted.
        switch (adLoadState) {
            case AD_IS_READY_FAILED:
                trackingRequest("16");
                break;
            case AD_IS_READY_SUCCESS:
                trackingRequest("15");
                break;
            case AD_IS_READY_ING:
                trackingRequest("23");
                break;
        }
        // Needs load to have run, since nativeAd is assigned only there.
        return nativeAd.isAdLoaded();
    }

    @Override
    public ViewGroup getAdContainer(Activity activity) {
        // The activity is not used; the view is built from the context given to load, and each
        // call inflates a new tree and re-registers the ad.
        return inflateAd(nativeAd);
    }

    @Override
    public void destroyView() {

    }


    /**
     * Both objects carry the placement id, ad slot id and platform id "2"; the info object is
     * passed to the click callback.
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


    private boolean isTimeout;
    private Runnable runnable;
    private Handler mHandler;

    // Marks this waterfall source as failed if no result arrives within "sourceTimeout" seconds
    private void setAdSourceTimeout() {
        if (!isActivate) {
            return;
        }
        int sourceTimeout = SPUtil.getInstance(mContext).getInt("sourceTimeout");
        // The no-argument Handler binds to the calling thread's Looper, so load must be called on
        // a thread that has one.
        mHandler = new Handler();
        runnable = new Runnable() {
            public void run() {
                LogUtil.i("广告源超时" + mWaterfall.getPlatformId() + "超时时长：" + sourceTimeout);
                isTimeout = true;
                if (mAdapterListener != null) {
                    mAdapterListener.onNativeAdapterFailed(mWaterfall.getId());
                }
            }
        };
        // Seconds become milliseconds; for example, sourceTimeout 8 gives 8 * 1000L = 8000 ms,
        // computed in long arithmetic.
        mHandler.postDelayed(runnable, sourceTimeout * 1000L);
    }

    private void cancelAdSourceTimeout() {
        // Mirrors setAdSourceTimeout, which schedules nothing when the setting is off.
        if (!isActivate) {
            return;
        }
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
    }


    /**
     * Waits 60 * 1000 * 15 = 900,000 ms, which is 15 minutes, then rebuilds the view only if the
     * ad is still usable.
     */
    private void showNativeAdWithDelay() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Check if nativeAd has loaded
                if (nativeAd == null || !nativeAd.isAdLoaded()) {
                    return;
                }

                // Check that the ad hasn't been invalidated
                if (nativeAd.isAdInvalidated()) {
                    return;
                }
                inflateAd(nativeAd);

            }
        }, 60 * 1000 * 15);
    }

    @Override
    public void setNativeAdapterListener(NativeAdapterListener adapterListener) {
        this.mAdapterListener = adapterListener;
    }

    @Override
    public void setNativeListener(NativeListener nativeListener) {
        this.mNativeListener = nativeListener;
    }

    /**
     * Builds one report per action with ad type "native" from the placement's group config and
     * stored app values; a missing groupId or testGroupId throws JSONException, which is caught,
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
            reportInfo.setAdType("native");
            reportInfo.setSceneId("");
            reportInfo.setPlatformId("2");
            reportInfo.setAction(action);
            TrackingUtil.reportRequest(reportInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
