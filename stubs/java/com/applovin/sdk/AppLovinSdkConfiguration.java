package com.applovin.sdk;

/** Stand-in for the configuration AppLovin hands over once initialised (nothing of it is read). */
public interface AppLovinSdkConfiguration {
}
