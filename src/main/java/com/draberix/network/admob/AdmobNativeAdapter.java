/*
 * Loads a single AdMob native ad for one waterfall ad source and builds a view for it on demand.
 * load records the placement and source, resets the state, starts an optional per-source timer and
 * sends one request. The SDK's loaded and failed callbacks then set adLoadState, notify the
 * NativeListener and the NativeAdapterListener, and report tracking codes. isReady reads that
 * state, and getAdContainer wraps the stored ad in a template view or an inflated custom layout.
 * If the timeout setting is on and the timer fires first, the adapter listener gets a failure and
 * later load callbacks are dropped.
 */
package com.draberix.network.admob;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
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

public class AdmobNativeAdapter extends NativeAdapter {

    // 加载错误、广告信息
    private DraberixAdError mDraberixAdError;
    /**
     * Both this and the error object above are replaced by setInfo on every load; the info goes
     * out with click and impression callbacks, the error with a load failure.
     */
    private DraberixAdInfo mDraberixAdInfo;

    // 对应的监听回调
    private NativeListener mNativeListener;

    /**
     * Told of success or failure by the waterfall entry's id, and also by the source timer, which
     * never reaches the NativeListener.
     */
    private NativeAdapterListener mAdapterListener;

    // 广告
    private NativeAd mNativeAd;

    // 是否准备好广告 0：已准备好，1：未准备好
    private int loadState = 1;

    private boolean isLoadNext = false;

    // 广告加载状态
    private AdLoadState adLoadState = AdLoadState.UN_LOAD;

    // 0：模板样式，其他：自定义布局
    private int nativeType = 0;

    // 当前广告源的广告位ID
    private String mAdSlotId;

    /**
     * Kept from the latest load and used for view inflation, Glide, preferences and tracking.
     */
    private Context mContext;

    // 广告单元ID
    private String mPlacementId;

    // 广告源
    private WaterfallListBean mWaterfall;

    /**
     * A new Handler is made on each timed load, so the timer runs on the Looper of the thread that
     * called load.
     */
    private Handler mHandler;
    /**
     * Kept so the pending timer can be removed when the SDK answers first or when the next load
     * starts.
     */
    private Runnable runnable;
    /**
     * Re-read on each load; when false no timer is posted, cancelAdSourceTimeout returns at once,
     * and the load callbacks are never skipped.
     */
    private Boolean isActivate;//是否启用广告源超时设置
    /**
     * Set only by the timer; with isActivate true it makes both load callbacks return before
     * touching any state.
     */
    private boolean isTimeout;//广告源是否超时

    /**
     * 销毁
     */
    @Override
    public void destroyView() {
        // With no loaded ad there is nothing to release.
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
    }

    @Override
    public ViewGroup getAdContainer(Activity activity) {
        // Builds a new container on every call, or returns null before any ad has loaded; the
        // activity argument is not used, since views are built with the context stored by load.
        return createAdContainer();
    }

    /**
     * Every call reports "14", then one code for the current state. loadState is set to 0 only
     * here, in the success state, and load sets it back to 1.
     */
    @Override
    public boolean isReady() {
        trackingRequest("14");
        // In the UN_LOAD state only code 14 is reported and, as loadState starts at 1, false is
        // returned.
        switch (adLoadState) {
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
            default:
                break;
        }

        return loadState == 0;
    }

    @Override
    public void load(Context context, String placementId, WaterfallListBean waterfall, CustomNativeViewBinder binder) {

        mContext = context;
        mPlacementId = placementId;
        // The request goes to this ad source's slot id; placementId is only used for reporting and
        // the info objects.
        mAdSlotId = waterfall.getAdSlotId();
        mWaterfall = waterfall;

        // New error and info objects, tagged with platform id 1, this placement and this slot, are
        // made before any callback can use them.
        setInfo(placementId, mAdSlotId);

        // Reading the setting on every load means a change to it takes effect from the next
        // request.
        isActivate = SPUtil.getInstance(mContext).getBoolean("isActivateWaterfallSetting");
        // Cleared, and the earlier timer removed, before the new timer is scheduled, so a timeout
        // from an earlier load cannot suppress this load's callbacks.
        isTimeout = false;
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
        // Posted before the request is sent, so the countdown covers the whole SDK load.
        setAdSourceTimeout();

        // Reset before the request, so while it is in flight isReady reports code 23 and returns
        // false.
        adLoadState = AdLoadState.AD_IS_READY_ING;
        loadState = 1;
        trackingRequest("10");

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
                .build();

        // The callbacks built here read the adapter's fields at the moment they fire, so they use
        // whichever listeners, waterfall and error object the latest load left behind.
        AdLoader adLoader = new AdLoader.Builder(mContext, mAdSlotId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Once the timer has fired, the adapter listener has already heard of a
                        // failure, so a late ad is neither stored nor announced.
                        if (isActivate && isTimeout) {
                            return;
                        }
                        // Stops the pending timer so it cannot report a failure after this
                        // success.
                        cancelAdSourceTimeout();

                        mNativeAd = nativeAd;
                        // Set before the listeners run, so an isReady call made from inside
                        // onNativeAdLoaded sees AD_IS_READY_SUCCESS.
                        adLoadState = AdLoadState.AD_IS_READY_SUCCESS;

                        LogUtil.i("admob onNativeAdLoaded");
                        if (mNativeListener != null) {
                            mNativeListener.onNativeAdLoaded();
                        }

                        if (mAdapterListener != null) {
                            // Success, failure and the timer all report with the same waterfall
                            // entry id.
                            mAdapterListener.onNativeAdapterSuccess(mWaterfall.getId());
                        }

                        // Both codes are reported only after both listeners have run.
                        trackingRequest("11");
                        trackingRequest("18");
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Code to be executed when the user is about to return
                        // to the app after tapping on an ad.
                        super.onAdClosed();
                        LogUtil.i("admob onAdClosed");
                        if (mNativeListener != null) {
                            mNativeListener.onNativeAdClosed();
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        // Code to be executed when the user clicks on an ad.
                        super.onAdClicked();
                        LogUtil.i("admob onAdClicked");
                        if (mNativeListener != null) {
                            // The info object carries placement, platform id 1 and slot id from
                            // setInfo for the latest load.
                            mNativeListener.onNativeAdClicked(mDraberixAdInfo);
                        }

                        trackingRequest("22");
                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when the user opens an ad that covers the screen.
                        super.onAdOpened();
                        LogUtil.i("admob onAdOpened");
                    }

                    @Override
                    public void onAdImpression() {
                        // Code to be executed when an impression is recorded for an ad.
                        super.onAdImpression();
                        LogUtil.i("admob onAdImpression");
                        if (mNativeListener != null) {
                            mNativeListener.onNativeAdShow(mDraberixAdInfo);
                        }
                        // The show callback and code 21 follow the SDK's recorded impression, not
                        // the moment a container is attached.
                        trackingRequest("21");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // Same guard as the success path: after a timeout the failure is already
                        // reported, so this one is ignored.
                        if (isActivate && isTimeout) {
                            return;
                        }
                        cancelAdSourceTimeout();
                        // Only code and message come from the SDK; the ids in the object were set
                        // by setInfo for this load.
                        mDraberixAdError.setErrorCode(loadAdError.getCode());
                        mDraberixAdError.setErrorMessage(loadAdError.getMessage());

                        LogUtil.i("admob onAdFailedToLoad:" + loadAdError);
                        if (mNativeListener != null) {
                            mNativeListener.onNativeAdLoadFail(mDraberixAdError);
                        }

                        if (mAdapterListener != null) {
                            mAdapterListener.onNativeAdapterFailed(mWaterfall.getId());
                        }

                        // Unlike the success path, the state changes after the listeners run, so
                        // isReady called inside onNativeAdLoadFail still sees AD_IS_READY_ING,
                        // reports 23 and returns false.
                        adLoadState = AdLoadState.AD_IS_READY_FAILED;
                        trackingRequest("12");
                    }
                })
                .withNativeAdOptions(adOptions)
                .build();

        realLoad(adLoader, new AdRequest.Builder().build());
    }

    /**
     * Glide cannot start a load against a destroyed Activity, so image loads are skipped for a
     * destroyed or finishing Activity; application and other non-Activity contexts pass.
     */
    public static boolean isValidContextForGlide(final Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    private ViewGroup createAdContainer(){
        if(mNativeAd == null){
            return null;
        }

        ViewGroup container;
        // 0 picks the template view; any other value inflates admob_native_view and binds each
        // asset by hand.
        if (nativeType == 0) {
            container = templatesView(mContext, mNativeAd);
        } else {
            container = new NativeAdView(mContext);
            View adView =
                    LayoutInflater.from(mContext).inflate(R.layout.admob_native_view, null);

            ((NativeAdView) container).addView(adView);

            // Register the view used for each individual asset.
            setCustomView((NativeAdView) container, adView);
            ((NativeAdView) container).setNativeAd(mNativeAd);
        }
        // The ad has one video controller, so each built container sets its callbacks again; only
        // start and end are forwarded, while mute, pause and play just call super.
        mNativeAd
                .getMediaContent()
                .getVideoController()
                .setVideoLifecycleCallbacks(
                        new VideoController.VideoLifecycleCallbacks() {
                            @Override
                            public void onVideoEnd() {
                                super.onVideoEnd();
                                if (mNativeListener != null) {
                                    mNativeListener.onNativeAdVideoEnd();
                                }
                            }

                            @Override
                            public void onVideoMute(boolean muted) {
                                super.onVideoMute(muted);
                            }

                            @Override
                            public void onVideoPause() {
                                super.onVideoPause();
                            }

                            @Override
                            public void onVideoPlay() {
                                super.onVideoPlay();
                            }

                            @Override
                            public void onVideoStart() {
                                super.onVideoStart();
                                if (mNativeListener != null) {
                                    mNativeListener.onNativeAdVideoStart();
                                }
                            }
                        });

        return container;
    }

    private void realLoad(AdLoader adLoader,AdRequest adRequest) {
        adLoader.loadAd(adRequest);
    }

    //一次请求加载多个广告
    private void realLoads(AdLoader adLoader, AdRequest adRequest,int count) {
        adLoader.loadAds(adRequest, count);
    }

    private void cancelAdSourceTimeout() {
        // With the setting off no timer was ever posted, so there is nothing to cancel.
        if (!isActivate) {
            return;
        }
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
    }

    private void setAdSourceTimeout() {

        if (!isActivate) {
            return;
        }

        // The stored value is in seconds: 5 becomes a 5000 ms delay below, and 1000L keeps the
        // multiplication in long arithmetic.
        int sourceTimeout = SPUtil.getInstance(mContext).getInt("sourceTimeout");
        mHandler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.i("广告源超时" + mWaterfall.getPlatformId() + "超时时长：" + sourceTimeout);
                // Only the adapter listener is told; adLoadState stays AD_IS_READY_ING, so isReady
                // keeps reporting 23 and returning false until the next load.
                isTimeout = true;
                if (mAdapterListener != null) {
                    mAdapterListener.onNativeAdapterFailed(mWaterfall.getId());
                }
            }
        };
        mHandler.postDelayed(runnable, sourceTimeout * 1000L);
    }

    /**
     * New objects are built instead of clearing the old ones, so an object already handed to a
     * listener for an earlier load keeps its values.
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

    /**
     * Each asset view is registered on the NativeAdView. The layout must contain every id looked
     * up here. A missing icon is left empty and a missing star rating shows as 0.
     */
    private void setCustomView(NativeAdView adView, View parentView) {

        // Returns with the layout left unbound if no ad has loaded.
        if (mNativeAd == null) {
            return;
        }

        Button callToActionView = parentView.findViewById(R.id.ad_call_to_action);
        callToActionView.setText(mNativeAd.getCallToAction());
        adView.setCallToActionView(callToActionView);

        TextView bodyView = parentView.findViewById(R.id.ad_body);
        bodyView.setText(mNativeAd.getBody());
        adView.setBodyView(bodyView);

        ImageView iconView = parentView.findViewById(R.id.ad_icon);
        // The icon is fetched through Glide from its URI; with no icon or an unusable context the
        // ImageView stays empty but is still registered.
        if (mNativeAd.getIcon() != null && isValidContextForGlide(mContext)) {
            Glide.with(mContext).load(mNativeAd.getIcon().getUri()).into(iconView);
        }
        adView.setIconView(iconView);

        TextView headlineView = parentView.findViewById(R.id.ad_headline);
        headlineView.setText(mNativeAd.getHeadline());
        adView.setHeadlineView(headlineView);

        RatingBar starRatingView = parentView.findViewById(R.id.ad_stars);
        starRatingView
                .setRating(mNativeAd.getStarRating() == null ? 0f : mNativeAd.getStarRating().floatValue());
        adView.setStarRatingView(starRatingView);


        TextView advertiserView = parentView.findViewById(R.id.ad_advertiser);
        advertiserView.setText(mNativeAd.getAdvertiser());
        adView.setAdvertiserView(advertiserView);

        TextView storeView = parentView.findViewById(R.id.ad_store);
        storeView.setText(mNativeAd.getStore());
        adView.setStoreView(storeView);

        TextView priceView = parentView.findViewById(R.id.ad_price);
        priceView.setText(mNativeAd.getPrice());
        adView.setPriceView(priceView);


        MediaView mediaView = parentView.findViewById(R.id.ad_media);
        // For video the MediaView renders the content itself; for an image, an ImageView filled by
        // Glide with the main image is added inside it and cropped to fill.
        if (mNativeAd.getMediaContent().hasVideoContent()) {
            LogUtil.i("MediaContent is video");
        } else {
            LogUtil.i("MediaContent is image");
            ImageView img = new ImageView(mContext);
            img.setAdjustViewBounds(true);
            if (isValidContextForGlide(mContext)) {
                Glide.with(mContext).load(mNativeAd.getMediaContent().getMainImage()).into(img);
            }

            mediaView.addView(img);
            mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Set after any ImageView is added, then registered so the SDK tracks the media asset.
        mediaView.setMediaContent(mNativeAd.getMediaContent());
        adView.setMediaView(mediaView);


    }

    public ViewGroup templatesView(Context context, NativeAd nativeAd) {

        int primary = context.getResources().getColor(R.color.gnt_test_background_color);

        ColorDrawable background = new ColorDrawable(primary);

        // Only the main background colour is styled; every other template style keeps its default.
        NativeTemplateStyle styles =
                new NativeTemplateStyle.Builder().withMainBackgroundColor(background)
                        .build();

        TemplateView template = new TemplateView(context);
        template.setStyles(styles);
        template.setNativeAd(nativeAd);

        return template;
    }

    @Override
    public void setNativeAdapterListener(NativeAdapterListener adapterListener) {
        // Replaces any earlier listener; callbacks fire into whichever listener is set at that
        // moment.
        mAdapterListener = adapterListener;
    }

    @Override
    public void setNativeListener(NativeListener nativeListener) {
        mNativeListener = nativeListener;
    }


    /**
     * 上报广告状态
     */
    public void  trackingRequest(String action){
        ReportInfo info = new ReportInfo();
        try {
            // 根据策略拿下发的数据
            JSONObject groupConfig = GetWaterfall.groupConfig(mContext,mPlacementId);

            // A config without groupId or testGroupId makes getString throw, so that event is
            // dropped and only a stack trace is printed.
            String groupId = groupConfig.getString("groupId");
            String testGroupId = groupConfig.getString("testGroupId");
            String requestCode = SPUtil.getInstance(mContext).getString("requestCode");
            String uuid = SPUtil.getInstance(mContext).getString("uuid");
            // 应用ID
            info.setAppId(SPUtil.getInstance(mContext).getString("appId"));
            info.setUuid(uuid);
            info.setTestGroupId(testGroupId);
            info.setRequestCode(requestCode);
            info.setPlacementId(mPlacementId);
            info.setGroupId(groupId);
            info.setSourceId(mWaterfall.getSourceId());
            info.setAdType("native");//广告类型
            // 场景ID
            info.setSceneId("");
            // SSP渠道
            info.setPlatformId("1");
            info.setAction(action);
            //上报状态
            TrackingUtil.reportRequest(info);
        } catch (JSONException e) {
            // The caller is never told; the report for this action is simply not sent.
            e.printStackTrace();
        }
    }
}
