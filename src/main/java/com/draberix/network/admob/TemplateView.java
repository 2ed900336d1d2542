/*
 * Builds the view a native ad is shown in, in code rather than from a layout. An icon and a
 * headline sit side by side, with body text and a call-to-action button below them in a padded
 * column, all inside a NativeAdView that fills this FrameLayout. The constructor creates every
 * child once. setStyles may then replace the ad view's background. setNativeAd fills the children
 * from an ad and registers each one with the NativeAdView, so the ads library knows which view
 * shows which asset.
 */
package com.draberix.network.admob;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * The template AdmobNativeAdapter shows a native ad in: a NativeAdView with the icon and headline
 * in a row, the body below them and the call to action as a button, on the style's background.
 */
public class TemplateView extends FrameLayout {

    private final NativeAdView nativeAdView;
    private final ImageView iconView;
    private final TextView headlineView;
    private final TextView bodyView;
    private final Button callToActionView;

    public TemplateView(Context context) {
        super(context);
        // One spacing unit of 8 dp, in pixels. On a density-3.0 screen it is 24 px, so the 5-unit
        // icon is 120 px square. The cast truncates, so density 1.33 gives 10 px rather than
        // 10.64.
        int unit = (int) (8 * getResources().getDisplayMetrics().density);
        iconView = new ImageView(context);
        headlineView = new TextView(context);
        headlineView.setTextSize(16);
        headlineView.setTextColor(Color.BLACK);
        headlineView.setPadding(unit, 0, 0, 0);
        bodyView = new TextView(context);
        bodyView.setTextColor(Color.DKGRAY);
        callToActionView = new Button(context);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(iconView, new LinearLayout.LayoutParams(unit * 5, unit * 5));
        row.addView(headlineView);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(unit, unit, unit, unit);
        column.addView(row);
        column.addView(bodyView);
        column.addView(callToActionView);

        nativeAdView = new NativeAdView(context);
        nativeAdView.addView(column);
        addView(nativeAdView);
    }

    public void setStyles(NativeTemplateStyle styles) {
        if (styles.getMainBackgroundColor() != null) {
            // Only a non-null background from the style replaces the default one, and styles
            // itself is dereferenced, so it must not be null.
            nativeAdView.setBackground(styles.getMainBackgroundColor());
        }
    }

    public void setNativeAd(NativeAd nativeAd) {
        // Precondition: the ad carries an icon, since getIcon() is used here without a null check.
        iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
        headlineView.setText(nativeAd.getHeadline());
        bodyView.setText(nativeAd.getBody());
        callToActionView.setText(nativeAd.getCallToAction());
        nativeAdView.setIconView(iconView);
        nativeAdView.setHeadlineView(headlineView);
        nativeAdView.setBodyView(bodyView);
        nativeAdView.setCallToActionView(callToActionView);
        // The four asset views are registered before setNativeAd, so the ad is bound with all of
        // them already known to the NativeAdView.
        nativeAdView.setNativeAd(nativeAd);
    }
}
