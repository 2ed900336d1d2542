package com.applovin.mediation.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.impl.mediation.StandInAds;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

import stubs.PlaceholderAd;

/**
 * Stand-in for AppLovin MAX's banner view (no ad server here): a load fills it with the
 * placeholder ad (or fails with no fill for an empty ad unit id); the ad counts as displayed once
 * the view is on screen, a tap on it is a click; destroy empties it.
 */
public class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAd undisplayed;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                displayed();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        PlaceholderAd.post(() -> {
            MaxAd loaded = StandInAds.load(adUnitId);
            if (loaded == null) {
                listener.onAdLoadFailed(adUnitId, StandInAds.NO_FILL);
                return;
            }
            View placeholder = PlaceholderAd.view(getContext(), PlaceholderAd.APPLOVIN, adUnitId, () -> listener.onAdClicked(loaded));
            placeholder.setPadding(0, 0, 0, 0); // both lines fit in a banner's height
            removeAllViews();
            addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            undisplayed = loaded;
            listener.onAdLoaded(loaded);
            if (isAttachedToWindow()) {
                displayed();
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }

    private void displayed() {
        if (undisplayed != null) {
            MaxAd shown = undisplayed;
            undisplayed = null;
            listener.onAdDisplayed(shown);
        }
    }
}
