/*
 * Wraps the private SharedPreferences file "zty_sdk" for string values. getInstance builds a new
 * wrapper on every call, but all of them open the same file through the application context.
 */
package zty.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地键值存储（SharedPreferences）
 */
public class LocalStorage {

	private final SharedPreferences preferences;

	private LocalStorage(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences("zty_sdk", Context.MODE_PRIVATE);
	}

	public static LocalStorage getInstance(Context context) {
		return new LocalStorage(context);
	}

	public void putString(String key, String value) {
		// apply() writes to disk in the background, while getString sees the new value at once.
		preferences.edit().putString(key, value).apply();
	}

	/** 没有时返回 "" */
	public String getString(String key) {
		return preferences.getString(key, "");
	}
}
