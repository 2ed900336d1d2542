package com.applovin.sdk;

import android.content.Context;

/** Stand-in for the AppLovin SDK settings: the defaults, nothing to set. */
public class AppLovinSdkSettings {

    public AppLovinSdkSettings(Context context) {
    }
}
