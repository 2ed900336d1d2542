/*
 * Logging shortcuts: debug writes under the fixed tag "GameSDK", while the other two take the
 * caller's tag at error or info level.
 */
package zty.sdk.utils;

import android.util.Log;

public class Util_G {

	private static final String TAG = "GameSDK";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void debug_e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void debug_i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
