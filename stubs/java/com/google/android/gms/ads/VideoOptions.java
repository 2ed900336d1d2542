package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (see MobileAds): the placeholder ads have no video. */
public class VideoOptions {

    public static class Builder {

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
