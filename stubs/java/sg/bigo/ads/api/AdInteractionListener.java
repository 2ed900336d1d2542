package sg.bigo.ads.api;

/** Stand-in for Bigo Ads' ad listener (see sg.bigo.ads.BigoAdSdk). */
public interface AdInteractionListener {

    void onAdError(AdError error);

    void onAdImpression();

    void onAdClicked();

    void onAdOpened();

    void onAdClosed();
}
