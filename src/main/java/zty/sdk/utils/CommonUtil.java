package zty.sdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;

import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import zty.sdk.game.GameSDK;
import zty.sdk.model.AppEvent;
import zty.sdk.model.GgPayOrderInfo;
import zty.sdk.model.GoogleInfo;
import zty.sdk.model.UserInfos;

public class CommonUtil {

    /**
     * Steps the index down one at a time until it is below the builder length, e.g. index 10 with
     * length 7 returns 6. An empty builder returns -1. The recursion depth equals the overshoot
     * plus one.
     */
    public static int autoIndex(int index, SpannableStringBuilder ssb) {
        if (index >= ssb.length()) {
            index = index - 1;
            index = autoIndex(index, ssb);
        }

        return index;
    }

    public static String getCurrencySymbol() {
        Locale mLocale;
        // System resources give the device locale, not the app's own configuration.
        Resources mResources = Resources.getSystem();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From N on, the first entry of the locale list is the primary locale.
            mLocale = mResources.getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            mLocale = mResources.getConfiguration().locale;
        }

        // Throws IllegalArgumentException when the locale has no supported country.
        Currency mCurrency = Currency.getInstance(mLocale);
        return mCurrency.getSymbol();
    }

    /**
     * 上报事件到 AppFlyer
     *
     * @param eventValue 事件的唯一标识
     * @param ret        0 事件失败 1 事件成功
     */
    public static void reportAfEvent(Context context, String eventValue, int ret) {
        reportAfEvent(context, eventValue, ret, "", "", "", "");
    }

    /**
     * 上报事件到 AppFlyer
     *
     * @param eventType 事件类型
     * @param ret       0 事件失败 1 事件成功
     */
    public static void reportEvent(Context context, int ret, AppEvent.EventType eventType, GameSDK gameSDK,
                                   String pay_no, String orderId, String gg_code) {
        // With no SDK or no user info, the user id is empty and so is left out of the report.
        reportAfEvent(context, eventType.getEventId(), ret,
                (gameSDK != null && gameSDK.userInfo != null ? String.valueOf(gameSDK.userInfo.getUserId()) : ""),
                pay_no, orderId, gg_code);
    }
    /**
     * 上报事件到 AppFlyer
     *
     * @param eventType 事件类型
     * @param ret       0 事件失败 1 事件成功
     */
    public static void reportEvent1(Context context, int ret, AppEvent.EventType eventType, GameSDK gameSDK,
                                   GoogleInfo googleInfo, GgPayOrderInfo orderInfo, String gg_code) {
        reportAfEvent(context, eventType.getEventId(), ret,
                (gameSDK != null && gameSDK.userInfo != null ? String.valueOf(gameSDK.userInfo.getUserId()) : ""),
                (googleInfo!=null?googleInfo.getPay_no():""), (orderInfo!=null?orderInfo.getOrderId():""), gg_code);
    }


    /**
     * 上报补单事件
     *
     * @param eventType 事件类型
     * @param ret       补单结果，作为 flag 上报
     */
    public static void reportPatchOrder(Context context, int ret, AppEvent.EventType eventType) {
        // The event itself is always reported with ret 1; the patch result travels only in flag.
        reportAfEvent(context, eventType.getEventId(), 1, "", "", "", String.valueOf(ret));
    }

    /**
     * 上报事件到 AppFlyer
     *
     * @param eventValue 事件的唯一标识
     * @param ret        0 事件失败 1 事件成功
     * @param userId     用户 id
     */
    public static void reportAfEvent(Context context, String eventValue, int ret, String userId) {
        reportAfEvent(context, eventValue, ret, userId, "", "", "");
    }

    /**
     * Same clamping as the SpannableStringBuilder overload, e.g. index 5 with length 5 returns 4.
     */
    public static int autoIndex(int index, SpannableString ssb) {
        if (index >= ssb.length()) {
            index = index - 1;
            index = autoIndex(index, ssb);
        }

        return index;
    }

    /**
     * 上报事件到 AppFlyer
     *
     * @param eventValue 事件的唯一标识
     * @param ret        0 事件失败 1 事件成功
     * @param userId     用户 id
     * @param ownPayNo   自有订单号
     */
    public static void reportAfEvent(Context context, String eventValue, int ret, String userId, String ownPayNo) {
        reportAfEvent(context, eventValue, ret, userId, ownPayNo, "", "");
    }

    /**
     * 上报事件到 AppFlyer
     *
     * @param eventValue 事件的唯一标识
     * @param ret        0 事件失败 1 事件成功
     * @param userId     用户 id
     * @param ownPayNo   自有订单号
     * @param ggPayNo    谷歌支付订单号
     */
    public static void reportAfEvent(Context context, String eventValue, int ret,
                                     String userId, String ownPayNo, String ggPayNo) {
        reportAfEvent(context, eventValue, ret, userId, ownPayNo, ggPayNo, "");
    }

    /**
     * 上报事件到 AppFlyer
     *
     * @param eventValue 事件的唯一标识
     * @param ret        0 事件失败 1 事件成功
     * @param userId     用户 id
     * @param ownPayNo   己方订单号
     * @param ggPayNo    google Pay的订单号
     * @param flag       标志位
     */
    public static void reportAfEvent(Context context, String eventValue, int ret,
                                     String userId, String ownPayNo, String ggPayNo, String flag) {
        // ret, os, sdk_version, imei and game_id are always put. Every other key is added only
        // when its value is non-empty, so callers pass "" to omit a field.
        Map<String, Object> params = new HashMap<>();
        // 设备id
        String deviceId = LocalStorage.getInstance(context).getString("device_id");
        if (!TextUtils.isEmpty(deviceId)) {
            params.put("device_id", deviceId);
        }

        // 获取设备imei号
        params.put("imei", DeviceInfoUtil.getPhoneIMEI(context));

        // 获取游戏编号
        params.put("game_id", context.getString(Helper.getResStr(context, "game_id")));
        // 获取操作系统编号
        params.put("os", "android");
        // 获取 sdk 版本号
        params.put("sdk_version", "1.2.1");
        // 获取是否成功
        params.put("ret", ret);

        // 获取用户编号
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }

        // 获取己方定单号
        if (!TextUtils.isEmpty(ownPayNo)) {
            params.put("ownPayNo", ownPayNo);
        }

        // 获取google Pay订单号
        if (!TextUtils.isEmpty(ggPayNo)) {
            params.put("ggPayNo", ggPayNo);
        }

        if (!TextUtils.isEmpty(flag)){
            params.put("flag", flag);
        }

        // The AppsFlyer id is added only once the library has produced a non-empty one.
        String afUID = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        if (!TextUtils.isEmpty(afUID)){
            params.put("afid", afUID);
        }

        AppsFlyerLib.getInstance().logEvent(context, eventValue, params);
        LogUtil.d("GameSDK", "Champ上报事件 到 af : " + eventValue + " params :" + params.toString());
    }


    /**
     * The map is sent unchanged with no common fields added. It must be non-null because it is
     * printed in the log line.
     */
    public static void reportAfEvent(Context context, String eventValue, Map<String, Object> params) {
        AppsFlyerLib.getInstance().logEvent(context, eventValue, params);
        LogUtil.d("GameSDK", "af 上报事件 : " + eventValue + " params :" + params.toString());
    }
}
