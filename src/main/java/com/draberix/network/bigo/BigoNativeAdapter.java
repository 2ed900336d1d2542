/*
 * Adapts a native ad from the network SDK's NativeAdLoader to the waterfall's NativeAdapter
 * contract. load builds a request for the waterfall entry's slot, arms an optional source timeout
 * and stores the loaded ad. The result goes to two listeners: the NativeListener for the app and
 * the NativeAdapterListener for the waterfall. adLoadState and loadState record the outcome for
 * isReady. After a successful load, getAdContainer inflates the layout and binds the stored ad
 * into it, and each load step and isReady check is also sent as a tracking report.
 */
package com.draberix.network.bigo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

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

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdIconView;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.AdOptionsView;
import sg.bigo.ads.api.MediaView;
import sg.bigo.ads.api.NativeAd;
import sg.bigo.ads.api.NativeAdLoader;
import sg.bigo.ads.api.NativeAdRequest;
import sg.bigo.ads.api.NativeAdView;

public class BigoNativeAdapter extends NativeAdapter {
    private Context mContext ;
    private NativeAd mNativeAd;

    private String mPlacementId;
    private String mAdSlotId;

    private NativeAdapterListener mAdapterListener;

    /**
     * The value isReady returns: load clears it, and a successful load or an isReady call in
     * AD_IS_READY_SUCCESS sets it.
     */
    private boolean loadState = false;

    /**
     * State of the latest load: UN_LOAD before any load, AD_IS_READY_ING while a request is
     * pending, then AD_IS_READY_SUCCESS or AD_IS_READY_FAILED.
     */
    private AdLoadState adLoadState;

    private NativeAdView mNativeAdView;
    private WaterfallListBean mWaterfall;
    NativeListener mNativeListener;

    /**
     * setInfo replaces both objects on each load; load failures and the ad's onAdError fill in the
     * error's code and message.
     */
    DraberixAdError mDraberixAdError;
    DraberixAdInfo mDraberixAdInfo;

    /**
     * Timeout state shared by load, the timer and both load callbacks. mHandler and runnable keep
     * the pending timer so it can be removed. isActivate is read from preferences on each load.
     * isTimeout marks that the timer fired.
     */
    private Handler mHandler;
    private Runnable runnable;
    private Boolean isActivate;
    private boolean isTimeout;


    // Reports this source as failed to the waterfall once the configured timeout (in seconds) elapses.
    private void setAdSourceTimeout() {
        // If the waterfall setting is off, no timer is armed, and cancelAdSourceTimeout also does
        // nothing.
        if (!isActivate) {
            return;
        }
        // The stored value is in seconds: 5 gives 5 * 1000L = 5000 ms, and the long literal keeps
        // the product in long arithmetic.
        final int sourceTimeout = SPUtil.getInstance(mContext).getInt("sourceTimeout");
        // new Handler() binds to the calling thread's Looper, so load must run on a thread that
        // has one, such as the main thread.
        mHandler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.i("广告源超时" + mWaterfall.getPlatformId() + "超时时长：" + sourceTimeout);
                // Set before the waterfall is notified, so a load result that arrives later is
                // dropped by the guards in the load callbacks.
                isTimeout = true;
                if (mAdapterListener != null)
                    mAdapterListener.onNativeAdapterFailed(mWaterfall.getId());
            }
        };
        mHandler.postDelayed(runnable, sourceTimeout * 1000L);
    }

    /**
     * Both load callbacks call this first, so a result that beats the timer stops the timer from
     * also reporting failure.
     */
    private void cancelAdSourceTimeout() {
        if (!isActivate) {
            return;
        }
        if (mHandler != null && runnable != null)
            mHandler.removeCallbacks(runnable);
    }


    public BigoNativeAdapter(){
          adLoadState = AdLoadState.UN_LOAD;
    }

    /**
     * Returns null if either argument is null, which getAdContainer passes on when no ad has
     * loaded. Otherwise it fills the text views already in nativeAdView and registers that view
     * with the ad.
     */
    public NativeAdView initView(NativeAd nativeAd, NativeAdView nativeAdView) {
        if (nativeAdView == null || nativeAd == null) {
            return null;
        }


        View adLayout = nativeAdView.findViewById(R.id.native_ad_view);
        adLayout.setVisibility(View.VISIBLE);

        MediaView mediaView = nativeAdView.findViewById(R.id.native_media_view);
        AdIconView adIconView = nativeAdView.findViewById(R.id.native_icon_view);
        AdOptionsView adOptionsView = nativeAdView.findViewById(R.id.native_option_view);

        TextView titleText = nativeAdView.findViewById(R.id.native_title);
        // Integer tags mark the title, description, button and warning views; nothing in this
        // class reads them back.
        titleText.setTag(2);
        titleText.setText(nativeAd.getTitle());

        TextView adDesText = nativeAdView.findViewById(R.id.native_description);
        adDesText.setTag(6);
        adDesText.setText(nativeAd.getDescription());

        Button actionButton = nativeAdView.findViewById(R.id.native_cta);
        actionButton.setTag(7);
        actionButton.setText(nativeAd.getCallToAction());

        TextView warningText = nativeAdView.findViewById(R.id.native_warning);
        warningText.setTag(8);
        warningText.setText(nativeAd.getWarning());
        // Only the title, description and call-to-action views are passed as clickable views; the
        // warning text is shown but not in that list.
        nativeAd.registerViewForInteraction(nativeAdView, mediaView, adIconView, adOptionsView,
                Arrays.<View>asList(titleText, adDesText, actionButton));
        return nativeAdView;
    }

    public NativeAd handleNativeAd(NativeAd ad, LayoutInflater inflater, ViewGroup adRender) {
        // With attachToRoot true, inflate adds the layout to adRender and returns adRender itself,
        // so the lookups below search all of adRender's children.
        View nativeAdLayout = inflater.inflate(R.layout.bigo_native_view, adRender, true);
        NativeAdView nativeAdView = nativeAdLayout.findViewById(R.id.native_ad_view);

        MediaView mediaView = nativeAdLayout.findViewById(R.id.native_media_view);
        AdIconView adIconView = nativeAdLayout.findViewById(R.id.native_icon_view);
        AdOptionsView adOptionsView = nativeAdLayout.findViewById(R.id.native_option_view);

        TextView titleText = nativeAdLayout.findViewById(R.id.native_title);
        titleText.setTag(2);
        titleText.setText(ad.getTitle());

        TextView adDesText = nativeAdLayout.findViewById(R.id.native_description);
        adDesText.setTag(6);
        adDesText.setText(ad.getDescription());

        Button actionButton = nativeAdLayout.findViewById(R.id.native_cta);
        actionButton.setTag(7);
        actionButton.setText(ad.getCallToAction());

        TextView warningText = nativeAdLayout.findViewById(R.id.native_warning);
        warningText.setTag(8);
        warningText.setText(ad.getWarning());
        ad.registerViewForInteraction(nativeAdView, mediaView, adIconView, adOptionsView,
                Arrays.<View>asList(titleText, adDesText, actionButton));
        return ad;
    }

    @Override
    public ViewGroup getAdContainer(Activity activity) {
        // Uses mContext from load rather than the activity argument, so load must come first. With
        // a null parent, the root's layout params are not applied until a caller adds the view.
        mNativeAdView = (NativeAdView) LayoutInflater.from(mContext).inflate(R.layout.bigo_native_view, null);
        return initView(mNativeAd, mNativeAdView);
    }
    @Override
    public boolean isReady() {
        // Every call sends one report, then a second one chosen by the current state; UN_LOAD
        // matches no case and adds nothing.
        trackingRequest("14");
        switch (adLoadState) {
            case AD_IS_READY_FAILED:
                trackingRequest("16");
                break;
            case AD_IS_READY_ING:
                trackingRequest("23");
                break;
            case AD_IS_READY_SUCCESS:
                trackingRequest("15");
                // load sets loadState back to false, so isReady is true only while the latest
                // load has succeeded.
                loadState = true;
                break;
        }
        return loadState;
    }

    private void setInfo(String placeId, String adSlotId) {
        // Fresh objects per load keep an earlier load's error code and message from carrying over.
        // Both hold the placement, the slot and the fixed platform id "8".
        mDraberixAdError = new DraberixAdError();
        mDraberixAdError.setAdSpaceId(placeId);
        mDraberixAdError.setAdPlatformId("8");
        mDraberixAdError.setAdSourceId(adSlotId);
        mDraberixAdInfo = new DraberixAdInfo();
        mDraberixAdInfo.setPlacementId(placeId);
        mDraberixAdInfo.setAdPlatformId("8");
        mDraberixAdInfo.setAdSlotId(adSlotId);
    }


    @Override
    public void load(final Context context,final String placementId, WaterfallListBean waterfallListBean, CustomNativeViewBinder customNativeViewBinder) {
        // Stored first, because the timeout runnable, trackingRequest and both callbacks read
        // these fields.
        mPlacementId = placementId;
        mWaterfall = waterfallListBean;
        mAdSlotId = waterfallListBean.getAdSlotId();
        mContext = context;
        setInfo(placementId, mAdSlotId);
        NativeAdRequest request = new NativeAdRequest.Builder()
                .withSlotId(mAdSlotId)
                .build();

        // Read again on every load, so a changed setting takes effect at the next load.
        isActivate = SPUtil.getInstance(mContext).getBoolean("isActivateWaterfallSetting");
        isTimeout = false;
        // Removes a timer still pending from an earlier load before a new one is armed. Without
        // this, the old timer could report this source failed during the new load.
        if (mHandler != null && runnable != null)
            mHandler.removeCallbacks(runnable);
        setAdSourceTimeout();

        // Set before loadAd, so an isReady call while waiting reports the pending state and
        // returns false.
        adLoadState = AdLoadState.AD_IS_READY_ING;
        loadState = false;

        trackingRequest("10");
        NativeAdLoader adLoader = new NativeAdLoader.Builder()
                .withAdLoadListener(new AdLoadListener<NativeAd>() {
                    @Override
                    public void onAdLoaded(NativeAd ad) {
                        // If the timer already fired, the waterfall has been told this source
                        // failed, so the late ad is dropped and mNativeAd, the states and the
                        // listeners are left untouched.
                        if (isActivate && isTimeout) {
                        } else {
                            cancelAdSourceTimeout();
                            // Stored before the listeners run, so isReady and getAdContainer
                            // called inside them see this ad.
                            adLoadState =AdLoadState.AD_IS_READY_SUCCESS;
                            mNativeAd = ad;
                            loadState = true;
                            if (mNativeListener != null)
                                mNativeListener.onNativeAdLoaded();
                            if (mAdapterListener != null)
                                mAdapterListener.onNativeAdapterSuccess(mWaterfall.getId());
                            LogUtil.e(mNativeAd.getTitle());
                            LogUtil.e(mNativeAd.getDescription());
                            trackingRequest("11");
                            trackingRequest("18");
                            // Attached only after the success callbacks have run. Clicks and opens
                            // go on to the NativeListener with mDraberixAdInfo, each with its own
                            // tracking report.
                            mNativeAd.setAdInteractionListener(new AdInteractionListener() {
                                @Override
                                public void onAdError(AdError adError) {
                                    // Interaction errors only update mDraberixAdError; no listener
                                    // is told.
                                    mDraberixAdError.setErrorMessage(adError.getMessage());
                                    mDraberixAdError.setErrorCode(adError.getCode());
                                }

                                @Override
                                public void onAdImpression() {

                                }

                                @Override
                                public void onAdClicked() {
                                    if (mNativeListener != null)
                                        mNativeListener.onNativeAdClicked(mDraberixAdInfo);
                                    trackingRequest("22");
                                }

                                @Override
                                public void onAdOpened() {
                                    if (mNativeListener != null)
                                        mNativeListener.onNativeAdShow(mDraberixAdInfo);
                                    trackingRequest("21");
                                }

                                @Override
                                public void onAdClosed() {
                                    if(mNativeListener!=null)
                                        mNativeListener.onNativeAdClosed();
                                }
                            });
                        }
                    }
                    @Override
                    public void onError(AdError adError) {
                        // Same timeout guard as on success: after the timer has fired, a late
                        // failure is ignored, so the waterfall gets one failure report, not two.
                        if (isActivate && isTimeout) {
                        } else {
                            cancelAdSourceTimeout();
                            mDraberixAdError.setErrorCode(adError.getCode());
                            mDraberixAdError.setErrorMessage(adError.getMessage());
                            if (mNativeListener != null)
                                mNativeListener.onNativeAdLoadFail(mDraberixAdError);
                            if (mAdapterListener != null)
                                mAdapterListener.onNativeAdapterFailed(mWaterfall.getId());
                            // Set after the listeners run, so an isReady call inside them still
                            // sees AD_IS_READY_ING. loadState stays false as load left it.
                            adLoadState = AdLoadState.AD_IS_READY_FAILED;
                            trackingRequest("12");
                        }
                    }
                })
                .build();
        adLoader.loadAd(request);
    }



    @Override
    public void destroyView() {
        // Only the ad object is destroyed; mNativeAd, loadState and adLoadState keep their values.
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
    }
    @Override
    public void setNativeAdapterListener(NativeAdapterListener nativeAdapterListener) {
        this.mAdapterListener = nativeAdapterListener;
    }

    @Override
    public void setNativeListener(NativeListener nativeListener) {
        mNativeListener = nativeListener;
    }

    /**
     * Builds one report from the placement's group config, stored preferences and the waterfall
     * entry, then hands it to TrackingUtil. It reads mContext, mPlacementId and mWaterfall, so it
     * needs load to have set them first.
     */
    public void trackingRequest(String action){
        ReportInfo reportInfo = new ReportInfo();

        try {
        JSONObject groupConfig= GetWaterfall.groupConfig(mContext,mPlacementId);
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
            reportInfo.setAdType("native");
            reportInfo.setSceneId("");
            reportInfo.setPlatformId("8");
            reportInfo.setAction(action);
            TrackingUtil.reportRequest(reportInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
