package sg.bigo.ads.api;

/** Stand-in for Bigo Ads' SDK configuration (see sg.bigo.ads.BigoAdSdk): the app id. */
public class AdConfig {

    private final String appId;

    private AdConfig(String appId) {
        this.appId = appId;
    }

    public static class Builder {
        private String appId;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(appId);
        }
    }
}
