package sg.bigo.ads.api;

/** Stand-in for Bigo Ads' interstitial loader (see sg.bigo.ads.BigoAdSdk): fills any non-empty slot with a placeholder. */
public class InterstitialAdLoader {

    private final AdLoadListener<InterstitialAd> listener;

    private InterstitialAdLoader(AdLoadListener<InterstitialAd> listener) {
        this.listener = listener;
    }

    public void loadAd(InterstitialAdRequest request) {
        // Nothing is fetched here: every non-empty slot gets a placeholder, while the real SDK
        // requests an ad from Bigo's servers.
        Ad.load(listener, request.slotId, new InterstitialAd(request.slotId));
    }

    public static class Builder {
        private AdLoadListener<InterstitialAd> listener;

        public Builder withAdLoadListener(AdLoadListener<InterstitialAd> listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoader build() {
            return new InterstitialAdLoader(listener);
        }
    }
}
