package sg.bigo.ads.api;

/** Stand-in for Bigo Ads' load listener (see sg.bigo.ads.BigoAdSdk). */
public interface AdLoadListener<T> {

    void onError(AdError error);

    void onAdLoaded(T ad);
}
