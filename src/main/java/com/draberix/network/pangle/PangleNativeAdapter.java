/*
 * Adapts Pangle native ads to the Draberix NativeAdapter contract. load() stores the placement and
 * waterfall entry, may arm a source timeout, and starts PAGNativeAd.loadAd. The callbacks cancel
 * that timer, record the ad and notify the NativeListener and NativeAdapterListener. Readiness is
 * only committed inside isReady(). getAdContainer() turns the loaded ad into a view by inflating
 * pangle_native_view, filling it from the ad data and registering interaction tracking through
 * setClick. Tracking actions go through trackingRequest, which depends on fields set in load().
 */
package com.draberix.network.pangle;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGImageItem;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;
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

public class PangleNativeAdapter extends NativeAdapter {

    private NativeAdapterListener mAdapterListener;
    private NativeListener mNativeListener;
    private Context mContext;
    /**
     * Starts at 1, so a newly built adapter is not ready.
     */
    private int loadState = 1;
    private String mPlacementId;
    private String adUnitId = "980088216";
    private String mAdSlotId;
    private PAGNativeAd mPAGNativeAd;
    private DraberixAdError mDraberixAdError;
    private DraberixAdInfo mDraberixAdInfo;
    /**
     * onAdLoaded moves this to AD_IS_READY_SUCCESS, and isReady() then turns that into the
     * loadState flag.
     */
    private AdLoadState adLoadState = AdLoadState.UN_LOAD;
    private Handler mHandler;
    private Runnable runnable;
    private boolean isTimeout;
    private WaterfallListBean mWaterfall;
    private Boolean isActivate;

    @Override
    public void setNativeAdapterListener(NativeAdapterListener listener) {
        mAdapterListener = listener;
    }

    @Override
    public void setNativeListener(NativeListener listener) {
        mNativeListener = listener;
    }

    @Override
    public ViewGroup getAdContainer(Activity activity) {
        // Each call inflates and binds a new view for the same loaded ad and registers a new
        // interaction listener. null is returned only while no load has ever succeeded, because
        // onError leaves mPAGNativeAd unchanged.
        if (mPAGNativeAd != null) {
            return findADView(mContext, mPAGNativeAd.getNativeAdData());
        } else {
            return null;
        }
    }

    @Override
    public boolean isReady() {
        // Action 14 is sent on every call, then one action that depends on the state; UN_LOAD
        // sends nothing extra.
        trackingRequest("14");
        switch (adLoadState){
            case AD_IS_READY_SUCCESS:
                // loadState is set to 0 here rather than in onAdLoaded. Readiness is true only
                // after adLoadState reaches AD_IS_READY_SUCCESS, and only load() sets it back to
                // 1.
                loadState = 0;
                trackingRequest("15");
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

    private void cancelAdSourceTimeout() {
        // Without the waterfall setting no timer is armed, so there is nothing to cancel.
        if (!isActivate){
            return;
        }
        if (mHandler != null && runnable != null){
            mHandler.removeCallbacks(runnable);
        }
    }

    private void setAdSourceTimeout() {
        if (!isActivate){
            return;
        }
        // Seconds from SPUtil become milliseconds through a long multiply by 1000L. For example, 3
        // schedules the runnable 3000 ms later on the looper of the thread that called load().
        final int sourceTimeout = SPUtil.getInstance(mContext).getInt("sourceTimeout");
        mHandler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.i("广告源超时"+ mWaterfall.getPlatformId() +"超时时长："+sourceTimeout);
                // The flag makes the load callbacks ignore a late result. adLoadState stays
                // AD_IS_READY_ING, so isReady() keeps returning false.
                isTimeout = true;
                if (mAdapterListener != null){
                    mAdapterListener.onNativeAdapterFailed(mWaterfall.getId());
                }
            }
        };
        mHandler.postDelayed(runnable,sourceTimeout*1000L);
    }

    @Override
    public void destroyView() {

    }

    @Override
    public void load(Context context, String placementId, WaterfallListBean waterfall,CustomNativeViewBinder customNativeViewBinder) {
        PAGNativeRequest request = new PAGNativeRequest();

        mWaterfall = waterfall;
        mContext = context;
        mPlacementId = placementId;
        mAdSlotId = waterfall.getAdSlotId();
        setInfo(placementId,mAdSlotId);

        // The in-flight state is set before the timer and the SDK call, so isReady() during
        // loading sends action 23 and returns false.
        adLoadState = AdLoadState.AD_IS_READY_ING;

        isActivate = SPUtil.getInstance(mContext).getBoolean("isActivateWaterfallSetting");
        isTimeout = false;
        loadState = 1;
        // Removes a timer from a previous load whatever isActivate is, so a stale timeout cannot
        // fire into this request.
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
        setAdSourceTimeout();

        PAGNativeAd.loadAd(mAdSlotId, request, new PAGNativeAdLoadListener() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                // When the timeout has already reported failure, a late error is dropped so the
                // adapter listener hears about this source once.
                if (isActivate && isTimeout){
                    return;
                }
                cancelAdSourceTimeout();
                LogUtil.i("pangle native onError："+errorCode+","+errorMessage);
                if (mNativeListener != null){
                    mNativeListener.onNativeAdLoadFail(mDraberixAdError);
                }
                if (mAdapterListener != null){
                    mAdapterListener.onNativeAdapterFailed(mWaterfall.getId());
                }
                adLoadState = AdLoadState.AD_IS_READY_FAILED;
                trackingRequest("12");
            }

            @Override
            public void onAdLoaded(PAGNativeAd pagNativeAd) {
                // A success that arrives after the timeout is discarded, so mPAGNativeAd keeps any
                // ad from an earlier load.
                if (isActivate && isTimeout){
                    return;
                }
                cancelAdSourceTimeout();
                LogUtil.i("pangle native onAdLoaded");
                mPAGNativeAd = pagNativeAd;
                // adLoadState becomes success before the listeners run, so isReady() called from
                // inside them returns true.
                adLoadState = AdLoadState.AD_IS_READY_SUCCESS;
                if (mNativeListener != null){
                    mNativeListener.onNativeAdLoaded();
                }
                if (mAdapterListener != null){
                    mAdapterListener.onNativeAdapterSuccess(mWaterfall.getId());
                }
                trackingRequest("11");
                trackingRequest("18");
            }
        });
    }

    /**
     * Registers the given views with the loaded ad so the SDK handles clicks and the close button
     * and reports show, dismiss and click events. mPAGNativeAd must be non-null, which holds when
     * this is reached through getAdContainer().
     */
    public void setClick(ViewGroup root, List<View> clickViews, List<View> creativeViews, ImageView closeBtn) {
        //设置点击事件
        mPAGNativeAd.registerViewForInteraction(root, clickViews, creativeViews, closeBtn, new PAGNativeAdInteractionListener() {
            @Override
            public void onAdShowed() {
                if (mNativeListener != null){
                    mNativeListener.onNativeAdShow(mDraberixAdInfo);
                }
                trackingRequest("21");
            }

            @Override
            public void onAdDismissed() {
                if (mNativeListener != null){
                    mNativeListener.onNativeAdClosed();
                }
            }

            @Override
            public void onAdClicked() {
                if (mNativeListener != null){
                    mNativeListener.onNativeAdClicked(mDraberixAdInfo);
                }
                trackingRequest("22");
            }
        });
    }

    private ViewGroup findADView(Context context, PAGNativeAdData data) {
        // Inflated with a null parent, so the caller must attach the returned view; each call
        // builds a separate view tree.
        ViewGroup adView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pangle_native_view, null);
        TextView title = adView.findViewById(R.id.ad_title);
        TextView desc = adView.findViewById(R.id.ad_desc);
        ImageView icon = adView.findViewById(R.id.ad_icon);
        ImageView close = adView.findViewById(R.id.ad_dislike);
        Button btn = adView.findViewById(R.id.creative_btn);

        FrameLayout videoFrame = adView.findViewById(R.id.ad_video);
        // The media view from the ad data is placed inside the ad_video frame of the inflated
        // layout.
        View mediaView = data.getMediaView();
        videoFrame.addView(mediaView);

        title.setText(data.getTitle());
        desc.setText(data.getDescription());
        PAGImageItem adIcon = data.getIcon();
        // The icon is fetched with Glide only when the context can still be used and the ad has an
        // icon URL; otherwise the icon view keeps its layout default.
        if (isValidContextForGlide(context) && adIcon != null && adIcon.getImageUrl() != null) {
            Glide.with(context).
                    load(adIcon.getImageUrl())
                    .into(icon);
        }
        btn.setText(data.getButtonText());
        // Button, icon and title are all clickable, but only the button is also a creative view.
        // The dislike view is passed as the close button.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(btn);
        clickViews.add(icon);
        clickViews.add(title);
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(btn);
        //非必需,代表仅仅创意区域可以点击， 其它非创意区域视为无效点击
        setClick(adView, clickViews, creativeViews, close);
        return adView;
    }

    /**
     * Builds fresh error and info objects on each load, tagged with the placement, platform id 7
     * and slot id. The callbacks pass these same instances to the listeners.
     */
    private void setInfo(String placementId, String adSlotId) {
        mDraberixAdError = new DraberixAdError();
        mDraberixAdError.setAdSpaceId(placementId);
        mDraberixAdError.setAdPlatformId("7");
        mDraberixAdError.setAdSourceId(adSlotId);
        mDraberixAdInfo = new DraberixAdInfo();
        mDraberixAdInfo.setPlacementId(placementId);
        mDraberixAdInfo.setAdPlatformId("7");
        mDraberixAdInfo.setAdSlotId(adSlotId);
    }

    /**
     * Builds one report with ad type native from the placement's group config, the values in
     * SPUtil and the current waterfall source id. A JSONException from a missing groupId or
     * testGroupId is printed and that report is skipped.
     */
    public void trackingRequest(String action) {
        ReportInfo reportInfo = new ReportInfo();
        try {
            JSONObject groupConfig = GetWaterfall.groupConfig(mContext,mPlacementId);
            String groupId = groupConfig.getString("groupId");
            String testGroupId = groupConfig.getString("testGroupId");
            String requestCode = SPUtil.getInstance(mContext).getString("requestCode");
            String uuid = SPUtil.getInstance(mContext).getString("uuid");
            String appId = SPUtil.getInstance(mContext).getString("appId");
            reportInfo.setAppId(appId);
            reportInfo.setUuid(uuid);
            reportInfo.setRequestCode(requestCode);
            reportInfo.setPlacementId(mPlacementId);
            reportInfo.setGroupId(groupId);
            reportInfo.setTestGroupId(testGroupId);
            reportInfo.setSourceId(mWaterfall.getSourceId());
            reportInfo.setAdType("native");
            reportInfo.setSceneId("");
            reportInfo.setPlatformId("7");
            reportInfo.setAction(action);
            TrackingUtil.reportRequest(reportInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for a null context and for an Activity that is destroyed or finishing, so
     * Glide is never started for one. Any other context, such as an application context, passes.
     */
    public static boolean isValidContextForGlide(Context context) {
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
}
