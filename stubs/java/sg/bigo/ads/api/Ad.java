package sg.bigo.ads.api;

import android.app.Activity;
import android.view.View;

import stubs.PlaceholderAd;

/**
 * Stand-in for Bigo Ads' ad (see sg.bigo.ads.BigoAdSdk): a placeholder ad for one slot. The
 * listener is read when each event happens, so it may be set after show.
 */
public abstract class Ad<L extends AdInteractionListener> {

    final String slotId;
    L listener;

    Ad(String slotId) {
        this.slotId = slotId;
    }

    public void setAdInteractionListener(L listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    /** A load: on the main thread, the ad for a non-empty slot id, a no-fill error for an empty one. */
    static <A> void load(AdLoadListener<A> listener, String slotId, A ad) {
        PlaceholderAd.post(() -> {
            if (slotId == null || slotId.isEmpty()) {
                listener.onError(new AdError(1001, "No fill"));
            } else {
                listener.onAdLoaded(ad);
            }
        });
    }

    /** Over the whole screen: opened and impression once it shows, clicked on a tap; Close runs onClose, then closed. */
    void showFullScreen(Activity activity, Runnable onClose) {
        PlaceholderAd.showFullScreen(activity, PlaceholderAd.BIGO, slotId, () -> {
            if (listener != null) {
                listener.onAdOpened();
                listener.onAdImpression();
            }
        }, this::click, () -> {
            if (listener != null) {
                onClose.run();
                listener.onAdClosed();
            }
        });
    }

    void click() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    /** A tap on an ad in the app's screen: clicked, then opened (its landing page). */
    void open() {
        click();
        if (listener != null) {
            listener.onAdOpened();
        }
    }

    /** The impression, once, when the view first shows on screen. */
    void impressionOnAttach(View view) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (listener != null) {
                    listener.onAdImpression();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
