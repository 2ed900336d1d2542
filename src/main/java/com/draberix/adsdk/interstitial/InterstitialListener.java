/*
 * Events delivered to the app. The manager stores this listener and passes it to each adapter it
 * creates, so adapters call these methods directly rather than the manager.
 */
package com.draberix.adsdk.interstitial;

import com.draberix.adsdk.bean.DraberixAdError;
import com.draberix.adsdk.bean.DraberixAdInfo;

public interface InterstitialListener {
    void onInterstitialAdClicked(DraberixAdInfo ad);

    void onInterstitialAdClose(DraberixAdInfo ad);

    void onInterstitialAdLoadFail(DraberixAdError error);

    void onInterstitialAdLoaded(DraberixAdInfo ad);

    void onInterstitialAdShow(DraberixAdInfo ad);

    void onInterstitialAdTimeOut(DraberixAdInfo ad);

    void onInterstitialAdVideoEnd(DraberixAdInfo ad);

    void onInterstitialAdVideoError(DraberixAdError error);

    void onInterstitialAdVideoStart(DraberixAdInfo ad);

}
