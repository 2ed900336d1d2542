/*
 * Callbacks for a banner's load, show, click, close and auto-refresh outcomes. The manager only
 * stores this listener and hands it to each adapter, so any calls come from the adapters.
 */
package com.draberix.adsdk.banner;

import com.draberix.adsdk.bean.DraberixAdError;
import com.draberix.adsdk.bean.DraberixAdInfo;

public interface BannerListener {
    void onBannerAdLoaded();

    void onBannerAdLoadFailed(DraberixAdError draberixAdError);

    void onBannerAdShow(DraberixAdInfo draberixAdInfo);

    void onBannerAdClicked(DraberixAdInfo draberixAdInfo);

    void onBannerAdClosed(DraberixAdInfo draberixAdInfo);

    void onBannerAutoRefreshed(DraberixAdInfo draberixAdInfo);

    void onBannerAutoRefreshFail(DraberixAdError draberixAdError);
}
