package sg.bigo.ads.api;

import android.view.View;

import java.util.List;

import stubs.PlaceholderAd;

/**
 * Stand-in for Bigo Ads' native ad (see sg.bigo.ads.BigoAdSdk): placeholder texts, the
 * placeholder view in the media view and the colour in the icon; an impression when the ad view
 * first shows on screen, clicked and opened on a tap on the media or a clickable view.
 */
public class NativeAd extends Ad<AdInteractionListener> {

    NativeAd(String slotId) {
        super(slotId);
    }

    public String getTitle() {
        return "Test ad";
    }

    public String getDescription() {
        return slotId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getWarning() {
        return "";
    }

    public void registerViewForInteraction(NativeAdView adView, MediaView mediaView, AdIconView iconView, AdOptionsView optionsView, List<View> clickableViews) {
        mediaView.removeAllViews();
        mediaView.addView(PlaceholderAd.view(mediaView.getContext(), PlaceholderAd.BIGO, slotId, this::open));
        iconView.setBackgroundColor(PlaceholderAd.BIGO);
        for (View view : clickableViews) {
            view.setOnClickListener(v -> open());
        }
        impressionOnAttach(adView);
    }
}
