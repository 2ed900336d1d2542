package sg.bigo.ads.api;

/** Stand-in for Bigo Ads' splash loader (see sg.bigo.ads.BigoAdSdk): fills any non-empty slot with a placeholder. */
public class SplashAdLoader {

    private final AdLoadListener<SplashAd> listener;

    private SplashAdLoader(AdLoadListener<SplashAd> listener) {
        this.listener = listener;
    }

    public void loadAd(SplashAdRequest request) {
        Ad.load(listener, request.slotId, new SplashAd(request.slotId));
    }

    public static class Builder {
        private AdLoadListener<SplashAd> listener;

        public Builder withAdLoadListener(AdLoadListener<SplashAd> listener) {
            this.listener = listener;
            return this;
        }

        public SplashAdLoader build() {
            return new SplashAdLoader(listener);
        }
    }
}
