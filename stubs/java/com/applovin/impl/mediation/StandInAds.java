package com.applovin.impl.mediation;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

/**
 * Part of the AppLovin MAX stand-in (no ad server here), shared by its ad classes: what a load
 * gets. Any non-empty ad unit id fills with the placeholder ad; an empty one gets no fill.
 */
public final class StandInAds {

    /** MAX's no-fill error. */
    public static final MaxError NO_FILL = error(204, "No Fill");

    private StandInAds() {
    }

    /** The ad a load gets, null for no fill. */
    public static MaxAd load(String adUnitId) {
        return adUnitId == null || adUnitId.isEmpty() ? null : new MaxAd() {
        };
    }

    public static MaxError error(int code, String message) {
        return new MaxError() {
            @Override
            public int getCode() {
                return code;
            }

            @Override
            public String getMessage() {
                return message;
            }
        };
    }
}
