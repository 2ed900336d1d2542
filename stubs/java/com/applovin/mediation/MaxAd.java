package com.applovin.mediation;

/** Stand-in for AppLovin MAX's ad handle (the adapters only pass it on). */
public interface MaxAd {
}
