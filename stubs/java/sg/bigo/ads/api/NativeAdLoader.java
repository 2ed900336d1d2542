package sg.bigo.ads.api;

/** Stand-in for Bigo Ads' native loader (see sg.bigo.ads.BigoAdSdk): fills any non-empty slot with a placeholder. */
public class NativeAdLoader {

    private final AdLoadListener<NativeAd> listener;

    private NativeAdLoader(AdLoadListener<NativeAd> listener) {
        this.listener = listener;
    }

    public void loadAd(NativeAdRequest request) {
        Ad.load(listener, request.slotId, new NativeAd(request.slotId));
    }

    public static class Builder {
        private AdLoadListener<NativeAd> listener;

        public Builder withAdLoadListener(AdLoadListener<NativeAd> listener) {
            this.listener = listener;
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(listener);
        }
    }
}
