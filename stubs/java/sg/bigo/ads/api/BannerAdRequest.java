package sg.bigo.ads.api;

/** Stand-in for Bigo Ads' banner request (see sg.bigo.ads.BigoAdSdk). */
public class BannerAdRequest extends AdRequest {

    private BannerAdRequest(String slotId) {
        super(slotId);
    }

    public static class Builder {
        private String slotId;

        public Builder withSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        /** The placeholder takes the size its container gives it. */
        public Builder withAdSizes(AdSize... adSizes) {
            return this;
        }

        public BannerAdRequest build() {
            return new BannerAdRequest(slotId);
        }
    }
}
