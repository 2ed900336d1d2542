package sg.bigo.ads.api;

/** Stand-in for Bigo Ads' banner loader (see sg.bigo.ads.BigoAdSdk): fills any non-empty slot with a placeholder. */
public class BannerAdLoader {

    private final AdLoadListener<BannerAd> listener;

    private BannerAdLoader(AdLoadListener<BannerAd> listener) {
        this.listener = listener;
    }

    public void loadAd(BannerAdRequest request) {
        Ad.load(listener, request.slotId, new BannerAd(request.slotId));
    }

    public static class Builder {
        private AdLoadListener<BannerAd> listener;

        public Builder withAdLoadListener(AdLoadListener<BannerAd> listener) {
            this.listener = listener;
            return this;
        }

        public BannerAdLoader build() {
            return new BannerAdLoader(listener);
        }
    }
}
