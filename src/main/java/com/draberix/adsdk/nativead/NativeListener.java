/*
 * Callbacks for the app showing the ad. NativeAdManager hands this listener to every adapter it
 * creates, so these events come from the adapters rather than from the manager.
 */
package com.draberix.adsdk.nativead;

import com.draberix.adsdk.bean.DraberixAdError;
import com.draberix.adsdk.bean.DraberixAdInfo;

public interface NativeListener {
    void onNativeAdLoadFail(DraberixAdError draberixAdError);

    void onNativeAdLoaded();

    void onNativeAdClosed();

    void onNativeAdShow(DraberixAdInfo draberixAdInfo);

    void onNativeAdClicked(DraberixAdInfo draberixAdInfo);

    /**
     * Fetch ad timeout callback
     */
    void onNativeAdTimeOut();

    /**
     * Video playback start
     */
    void onNativeAdVideoStart();

    /**
     * video playback end
     */
    void onNativeAdVideoEnd();
}
