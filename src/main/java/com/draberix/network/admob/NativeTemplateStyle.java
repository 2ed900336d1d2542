/*
 * A style holding one optional background drawable, filled through its Builder; the value stays
 * null until withMainBackgroundColor is called.
 */
package com.draberix.network.admob;

import android.graphics.drawable.ColorDrawable;

/**
 * How a TemplateView looks: the background behind the ad.
 */
public class NativeTemplateStyle {

    private ColorDrawable mainBackgroundColor;

    public ColorDrawable getMainBackgroundColor() {
        return mainBackgroundColor;
    }

    public static class Builder {

        /**
         * The builder writes into this one instance, so build returns the same object every time,
         * and later with-calls change styles already built.
         */
        private final NativeTemplateStyle styles = new NativeTemplateStyle();

        public Builder withMainBackgroundColor(ColorDrawable mainBackgroundColor) {
            styles.mainBackgroundColor = mainBackgroundColor;
            return this;
        }

        public NativeTemplateStyle build() {
            return styles;
        }
    }
}
