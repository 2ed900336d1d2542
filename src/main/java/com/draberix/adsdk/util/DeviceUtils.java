/*
 * Collects device, app, locale, display and network facts as strings, each through a static method
 * that takes a Context where a platform service needs one. Several methods substitute "" or
 * "UNKNOWN" for missing values. getMcc and getMnc pass TelephonyManager's result through
 * unchanged, and the version getters can return null. The version code, version name and install
 * time share three static cache fields that are filled together from one PackageInfo lookup, so
 * calling any one of those getters also fills the other two.
 */
package com.draberix.adsdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebView;

import java.util.TimeZone;

public class DeviceUtils {

    /**
     * Cache shared by getAppVersionCode, getAppVersionName and getInstallTime, and all three are
     * assigned together. An empty string counts as not cached, so an empty value is looked up
     * again on every call.
     */
    private static String mAppVersionCode;
    private static String mAppVersionName;
    private static String mInstallTime;

    /**
     * 获取设备的唯一标识，Android id
     * Get the unique identifier of the device, Android id
     */
    public static String getAndroidID(Context context) {
        // Reads the ANDROID_ID setting through the content resolver; it can be null, which becomes
        // "" below.
        String AndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // One specific fixed identifier value is treated as no identifier and reported as "".
        if ("9774d56d682e549c".equals(AndroidId)) {
            return "";
        }
        return AndroidId == null ? "" : AndroidId;
    }

    /**
     * 获取手机厂商
     * Get the manufacturer of your phone.
     */
    public static String getManufacturer() {
        // This default is kept when Build.MANUFACTURER is null or reading it throws; any other
        // value is returned with surrounding whitespace trimmed.
        String rs = "UNKNOWN";
        try {
            String value = android.os.Build.MANUFACTURER;
            if (value != null) {
                rs = value.trim();
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
        return rs;
    }

    /**
     * 获取手机型号
     * Get the model of your phone.
     */
    public static String getModel() {
        // Same null handling as getManufacturer but without a try block: null becomes "UNKNOWN",
        // otherwise the trimmed model string.
        String model = android.os.Build.MODEL;
        return model == null ? "UNKNOWN" : model.trim();
    }

    /**
     * 获取国家编码（mcc)
     * Get country code (mcc)
     */
    public static String getMcc(Context context) {
        // Returns the SIM's ISO country code as TelephonyManager reports it (for example "us"),
        // not a numeric mobile country code; "" is returned only when the service is unavailable.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        if (tm != null) {
            return tm.getSimCountryIso();
        }
        return "";
    }

    /**
     * 获取运营商名称（mnc）
     * Get carrier name (mnc)
     */
    public static String getMnc(Context context) {
        // Returns the SIM service provider name string, not a numeric network code; "" is returned
        // only when the service is unavailable.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        if (tm != null) {
            return tm.getSimOperatorName();
        }
        return "";
    }

    /**
     * 获取版本内部号（ver_code）
     * Get the version internal number (ver_code)
     */
    public static String getAppVersionCode(Context context) {

        PackageManager packageManager = context.getPackageManager();
        // Returns the cached value when non-empty; otherwise one getPackageInfo call with flags 0
        // refills all three cache fields.
        if (!TextUtils.isEmpty(mAppVersionCode)) {
            return mAppVersionCode;
        }
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            mAppVersionName = packageInfo == null ? "" : packageInfo.versionName;
            // The integer version code is stored as text, so 42 becomes "42".
            mAppVersionCode = packageInfo == null ? "" : String.valueOf(packageInfo.versionCode);
            mInstallTime = packageInfo == null ? "" : String.valueOf(packageInfo.firstInstallTime);
        } catch (PackageManager.NameNotFoundException e) {
            // When the package is not found, the fields keep their previous values, so a first
            // call can return null.
            LogUtil.e(e.toString());
        }

        return mAppVersionCode;
    }

    /**
     * 获取版本号（ver_name）
     * Get version number (ver_name)
     */
    public static String getAppVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Same cache scheme as getAppVersionCode, keyed on whether mAppVersionName is non-empty.
        if (!TextUtils.isEmpty(mAppVersionName)) {
            return mAppVersionName;
        }
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            mAppVersionName = packageInfo == null ? "" : packageInfo.versionName;
            mAppVersionCode = packageInfo == null ? "" : String.valueOf(packageInfo.versionCode);
            mInstallTime = packageInfo == null ? "" : String.valueOf(packageInfo.firstInstallTime);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e.toString());
        }

        return mAppVersionName;
    }

    /**
     * 返回当前的系统语言
     */
    public static String getSystemLanguage(Context context) {
        // Only the language part of the configuration's primary locale is returned, such as "en"
        // for English (United States), with no region.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * 返回时区
     */
    public static String getTimezone() {
        // Returns the default zone's ID, for example "Europe/Berlin", not a numeric offset.
        return TimeZone.getDefault().getID();
    }

    /**
     * 获取屏幕分辨率
     * Get screen resolution
     */
    public static String getResolution(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm with the default display's metrics; width and height follow the current
        // orientation, so one device can report "1080,2340" in portrait and "2340,1080" in
        // landscape.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels + "," + dm.heightPixels;
    }

    /**
     * 获取应用安装渠道
     */
    public static String getInstallSource(Context context) {
        // Asks the PackageManager for the package that installed this app; this is null when none
        // is recorded, and null is turned into "" below.
        String installSource = context.getPackageManager()
                .getInstallerPackageName(context.getPackageName());
        return installSource == null ? "" : installSource;
    }

    /**
     * 获取应用安装时间
     */
    public static String getInstallTime(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Same cache scheme; the stored value is firstInstallTime, in milliseconds since the
        // epoch, written as decimal text.
        if (!TextUtils.isEmpty(mInstallTime)) {
            return mInstallTime;
        }
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            mAppVersionName = packageInfo == null ? "" : packageInfo.versionName;
            mAppVersionCode = packageInfo == null ? "" : String.valueOf(packageInfo.versionCode);
            mInstallTime = packageInfo == null ? "" : String.valueOf(packageInfo.firstInstallTime);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e.toString());
        }

        return mInstallTime;
    }

    /**
     * 获取用户代理
     * Get user agent
     */
    public static String getUserAgent(Context context) {
        // Constructs a new WebView on every call only to read its default user-agent string, so
        // each call pays the cost of creating a WebView.
        WebView wv = new WebView(context);
        return wv.getSettings().getUserAgentString();
    }

    /**
     * 获取网络状态
     * Get network status
     */
    public static String getNetworkState(Context context) {

        // Classifies connectivity as "No Internet", "Wifi", "2G", "3G", "4G", "5G", "Mobile" or
        // "".
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity == null) {
            return "No Internet";
        }

        NetworkInfo info = connectivity.getActiveNetworkInfo();

        // A null or unavailable active network leads to "No Internet" via the else branch below.
        if (info != null && info.isAvailable()) {
            NetworkInfo wifiInfo = connectivity
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Wi-Fi is checked first and wins whenever its state is CONNECTED or CONNECTING, even
            // if the active network is a different one.
            if (wifiInfo != null) {
                NetworkInfo.State state = wifiInfo.getState();
                if (null != state)
                    if (state == NetworkInfo.State.CONNECTED
                            || state == NetworkInfo.State.CONNECTING) {
                        return "Wifi";
                    }
            }
            // 获取移动数据连接的信息
            NetworkInfo dataInfo = connectivity
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // The mobile connection's state decides whether to classify, but the generation comes
            // from info.getSubtype(), the active network's subtype, not from dataInfo.
            if (dataInfo != null) {
                NetworkInfo.State state = dataInfo.getState();
                String strSubTypeName = dataInfo.getSubtypeName();
                if (null != state)
                    if (state == NetworkInfo.State.CONNECTED
                            || state == NetworkInfo.State.CONNECTING) {
                        // Example: an active LTE network has subtype NETWORK_TYPE_LTE and returns
                        // "4G"; UMTS or HSPA subtypes return "3G".
                        switch (info.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_IDEN: {
                                return "2G";

                            }
                            case TelephonyManager.NETWORK_TYPE_LTE: {
                                return "4G";
                            }
                            case TelephonyManager.NETWORK_TYPE_NR: {
                                return "5G";
                            }
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                                return "3G";

                            default:
                                // Unmatched subtypes fall back to the subtype name, compared
                                // ignoring case: "TD-SCDMA", "WCDMA" or "CDMA2000" count as 3G,
                                // and anything else is reported as "Mobile".
                                if (strSubTypeName
                                        .equalsIgnoreCase("TD-SCDMA")
                                        || strSubTypeName
                                        .equalsIgnoreCase("WCDMA")
                                        || strSubTypeName
                                        .equalsIgnoreCase("CDMA2000")) {
                                    return "3G";
                                } else {
                                    return "Mobile";
                                }

                        }
                    }
            }

        } else {
            return "No Internet";
        }
        // Reached when an active network exists but neither Wi-Fi nor mobile data is connected or
        // connecting, or when a state is null.
        return "";
    }
}
