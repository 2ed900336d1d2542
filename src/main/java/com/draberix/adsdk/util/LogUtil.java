package com.draberix.adsdk.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad SDK's log, under one tag.
 */
public class LogUtil {

    private static final String TAG = "DraberixSDK";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * Logs the header, then the JSON indented; text that is not JSON is logged as it is.
     */
    public static void printJson(String json, String header) {
        String text = json;
        try {
            if (json != null && json.trim().startsWith("{")) {
                text = new JSONObject(json).toString(4);
            } else if (json != null && json.trim().startsWith("[")) {
                text = new JSONArray(json).toString(4);
            }
        } catch (JSONException e) {
            text = json;
        }
        Log.i(TAG, header + "\n" + text);
    }
}
