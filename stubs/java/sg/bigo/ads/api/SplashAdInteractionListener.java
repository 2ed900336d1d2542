package sg.bigo.ads.api;

/** Stand-in for Bigo Ads' splash listener (see sg.bigo.ads.BigoAdSdk). */
public interface SplashAdInteractionListener extends AdInteractionListener {

    void onAdSkipped();

    void onAdFinished();
}
