/*
 * Static lookups of device and network facts through Android system services. getNetworkType and
 * is_network both go through getActiveNetworkInfo, which yields null when there is no
 * ConnectivityManager or no active network; both treat that null as no network.
 */
package zty.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public class DeviceInfoUtil {

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/** 取不到（无权限或系统不允许）时返回 "" */
	public static String getPhoneIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			// Maps a null device id to "" as well, so this method never returns null.
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAndroidId(Context context) {
		// Unlike getPhoneIMEI, nothing maps null or catches exceptions here, so callers may get
		// null.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** 当前网络类型（ConnectivityManager.TYPE_*），无网络时 -1 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info == null ? -1 : info.getType();
	}

	/** 是否有网络 */
	public static boolean is_network(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Needs both a NetworkInfo and isConnected, so a network that exists but is still
		// connecting counts as none.
		return info != null && info.isConnected();
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
