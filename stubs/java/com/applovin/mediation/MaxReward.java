package com.applovin.mediation;

/** Stand-in for AppLovin MAX's reward (the adapters do not read it). */
public interface MaxReward {
}
