package sg.bigo.ads.api;

import android.view.View;

import sg.bigo.ads.BigoAdSdk;

import stubs.PlaceholderAd;

/**
 * Stand-in for Bigo Ads' banner (see sg.bigo.ads.BigoAdSdk): the placeholder view; an impression
 * when it first shows on screen, clicked and opened on a tap.
 */
public class BannerAd extends Ad<AdInteractionListener> {

    private View view;

    BannerAd(String slotId) {
        super(slotId);
    }

    public View adView() {
        if (view == null) {
            view = PlaceholderAd.view(BigoAdSdk.context(), PlaceholderAd.BIGO, slotId, this::open);
            impressionOnAttach(view);
        }
        return view;
    }
}
