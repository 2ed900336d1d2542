package sg.bigo.ads.api;

/** Stand-in for Bigo Ads' rewarded video listener (see sg.bigo.ads.BigoAdSdk). */
public interface RewardAdInteractionListener extends AdInteractionListener {

    void onAdRewarded();
}
