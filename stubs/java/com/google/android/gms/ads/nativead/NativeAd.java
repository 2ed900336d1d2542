package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;

import stubs.PlaceholderAd;

/**
 * Stand-in for the Google Mobile Ads SDK (see com.google.android.gms.ads.MobileAds): the
 * placeholder native ad. Headline "Test ad", the ad unit id as body, a solid icon and main image,
 * "Open" to act on; no rating, advertiser, store or price. A NativeAdView showing it reports the
 * impression once and each tap as a click that opens the ad and returns.
 */
public class NativeAd {

    private final String adUnitId;
    private final AdListener adListener;
    private final Image icon = new Image(new ColorDrawable(PlaceholderAd.ADMOB));
    private final MediaContent mediaContent = new MediaContent(new ColorDrawable(PlaceholderAd.ADMOB));
    private boolean impressed;

    public NativeAd(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    public String getHeadline() {
        return "Test ad";
    }

    public String getBody() {
        return adUnitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return icon;
    }

    public Double getStarRating() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public void destroy() {
    }

    void impression() {
        if (!impressed) {
            impressed = true;
            PlaceholderAd.post(adListener::onAdImpression);
        }
    }

    void click() {
        adListener.onAdClicked();
        adListener.onAdOpened();
        adListener.onAdClosed();
    }

    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public static class Image {

        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public Uri getUri() {
            return null;
        }
    }
}
