package com.draberix.adsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad SDK's SharedPreferences. A missing string reads as "", a missing int as 0 and a missing
 * boolean as false.
 */
public class SPUtil {

    private static final String FILE_NAME = "draberix_ad_sdk";
    private final SharedPreferences sp;

    private SPUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Cheap: the context keeps the SharedPreferences object itself.
     */
    public static SPUtil getInstance(Context context) {
        return new SPUtil(context);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void clear() {
        sp.edit().clear().apply();
    }
}
