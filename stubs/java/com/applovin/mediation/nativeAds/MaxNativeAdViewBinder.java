package com.applovin.mediation.nativeAds;

/**
 * Stand-in for AppLovin MAX's binder of an app's own native ad layout. The stand-in ad fills only
 * the layout; of the view ids it keeps the ones MaxNativeAdView hands back.
 */
public class MaxNativeAdViewBinder {

    final int layoutId;
    final int iconImageViewId;
    final int mediaContentViewGroupId;

    private MaxNativeAdViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        iconImageViewId = builder.iconImageViewId;
        mediaContentViewGroupId = builder.mediaContentViewGroupId;
    }

    public static class Builder {
        private final int layoutId;
        private int iconImageViewId;
        private int mediaContentViewGroupId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        /**
         * Like the other setters that only return this, drops the id: no title, body, rating,
         * advertiser, options or button view is filled, unlike MAX.
         */
        public Builder setTitleTextViewId(int id) {
            return this;
        }

        public Builder setBodyTextViewId(int id) {
            return this;
        }

        public Builder setStarRatingContentViewGroupId(int id) {
            return this;
        }

        public Builder setAdvertiserTextViewId(int id) {
            return this;
        }

        public Builder setIconImageViewId(int id) {
            iconImageViewId = id;
            return this;
        }

        public Builder setMediaContentViewGroupId(int id) {
            mediaContentViewGroupId = id;
            return this;
        }

        public Builder setOptionsContentViewGroupId(int id) {
            return this;
        }

        public Builder setCallToActionButtonId(int id) {
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return new MaxNativeAdViewBinder(this);
        }
    }
}
