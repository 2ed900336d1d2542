package sg.bigo.ads.api;

/** Stand-in for Bigo Ads' interstitial request (see sg.bigo.ads.BigoAdSdk). */
public class InterstitialAdRequest extends AdRequest {

    private InterstitialAdRequest(String slotId) {
        super(slotId);
    }

    public static class Builder {
        private String slotId;

        public Builder withSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public InterstitialAdRequest build() {
            return new InterstitialAdRequest(slotId);
        }
    }
}
