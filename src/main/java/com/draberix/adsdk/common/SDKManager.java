/*
 * Runs SDK initialization. init fills the platform-class map, clears the stored preferences,
 * builds a JSON request from app config and device details, and posts it to the init endpoint. On
 * a 200 response it starts each listed ad network by reflection, stores groupList for
 * GetWaterfall, reports success, and posts the advertising ID three seconds later. Any other
 * outcome reports failure to the tracking endpoint and to the listener. configInfo and deviceInfo
 * are static, so each new init replaces the values that every earlier manager and any pending
 * reportGaid will read.
 */
package com.draberix.adsdk.common;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.google.gson.Gson;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.draberix.adsdk.bean.ConfigInfo;
import com.draberix.adsdk.bean.DeviceInfo;
import com.draberix.adsdk.bean.InitInfo;
import com.draberix.adsdk.bean.ReportInfo;
import com.draberix.adsdk.util.DeviceUtils;
import com.draberix.adsdk.util.HttpCallback;
import com.draberix.adsdk.util.HttpUtil;
import com.draberix.adsdk.util.LogUtil;
import com.draberix.adsdk.util.SPUtil;
import com.draberix.adsdk.util.TrackingUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager {
    private static final String REQUEST_CODE_TEST = "REQUEST_CODE_TEST_PLACEHOLDER";
    private static final String REQUEST_CODE_PROD = "REQUEST_CODE_PROD_PLACEHOLDER";
    /**
     * Chosen when the manager is constructed, so changing Constant.IS_TEST_ENV affects only
     * managers created afterward. It is stored and sent with every tracking report.
     */
    public String requestCode = Constant.IS_TEST_ENV ? REQUEST_CODE_TEST : REQUEST_CODE_PROD;
    /**
     * Replaced by each setInitInfo call. initTracking and reportGaid dereference it, so
     * setInitInfo must have run first.
     */
    public static ConfigInfo configInfo;
    public static DeviceInfo deviceInfo;
    /**
     * Created in initRequest with new Handler(), which binds it to the calling thread's Looper.
     * That thread must have one or the constructor throws.
     */
    private Handler handler;

    /**
     * Maps server platformId strings to adapter class names. It is static and shared, and each
     * init puts the same entries again.
     */
    public static final Map<String, String> AD_MAPS = new HashMap<>();

    public SDKManager(Context context, String userKey, String appId, String customRule) {
        init(context, userKey, appId, customRule, null);
    }

    public SDKManager(Context context, String userKey, String appId, String customRule, InitAdListener initAdListener) {
        init(context, userKey, appId, customRule, initAdListener);
    }

    /**
     * Loads the class by name and creates it through its no-argument constructor, which must be
     * accessible. Any exception, such as a class missing from the app, a class that is not an
     * InitializeAdapter, or an error thrown by its init, is logged and swallowed. One network
     * therefore cannot stop the others from starting.
     */
    private void initPlatform(Context context, String platformPathName, String appId, String appKey, String accountId) {
        LogUtil.i("initPlatform className:" + platformPathName);
        try {
            Class platformClass = Class.forName(platformPathName);
            InitializeAdapter adapter = (InitializeAdapter) platformClass.newInstance();
            adapter.init(context, appId, appKey, accountId);
        } catch (Exception e) {
            LogUtil.e(e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Missing or null config fields are passed as empty strings. A platformId with no AD_MAPS
     * entry is skipped. A missing platformId throws, which stops the loop and reaches the catch in
     * initRequest, so groupList is not stored and the init fails.
     */
    private void initPlatformById(Context context, JSONArray platformList) throws JSONException {
        for (int i = 0; i < platformList.length(); i++) {
            String platformId = platformList.getJSONObject(i).getString("platformId");
            JSONObject config = platformList.getJSONObject(i);
            String appId = "";
            String appKey = "";
            String accountId = "";
            if (config.has("config") && !config.isNull("config")) {
                JSONObject jsonConfig = config.getJSONObject("config");
                if (jsonConfig.has("appId") && !jsonConfig.isNull("appId")) {
                    appId = jsonConfig.getString("appId");
                }

                if (jsonConfig.has("appKey") && !jsonConfig.isNull("appKey")) {
                    appKey = jsonConfig.getString("appKey");
                }
                if (jsonConfig.has("accountId") && !jsonConfig.isNull("accountId")) {
                    accountId = jsonConfig.getString("accountId");
                }
            }
            // appKey is masked in the log, and an empty key still logs as empty, so a missing key
            // stays visible.
            LogUtil.i("平台id为：" + platformId + " appId: " + appId + " appKey: " + (appKey.isEmpty() ? "" : "***") + " accoountId: " + accountId);
            String platformPathName = AD_MAPS.get(platformId);
            if (platformPathName != null) {
                initPlatform(context, platformPathName, appId, appKey, accountId);
            }
        }
    }

    /**
     * 上报初始化信息
     */
    private void initTracking(String code) {
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setRequestCode(requestCode);
        reportInfo.setUuid(configInfo.uuid);
        reportInfo.setAppId(configInfo.appId);
        reportInfo.setAction(code);
        TrackingUtil.reportRequest(reportInfo);
    }

    /**
     * Written by the background thread in getGAID or by getGAIDTest. It stays null until one of
     * them sets it.
     */
    private String gaid;

    /**
     * The runnable calls a blocking Play services lookup, which is not allowed on the main thread,
     * so it runs on a new thread. A failure is ignored and leaves gaid as it was. The method
     * returns gaid as it stands when the thread starts; initRequest reads the updated field later
     * through its delayed report.
     */
    public String getGAID(Context context) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    gaid = adInfo.getId();
                } catch (Exception e) {
                }
            }
        };
        Thread thread = new Thread(runnable);//封装任务
        thread.start();//开启
        return gaid;
    }

    /**
     * Builds a 30-character ID from letters and digits and stores it in gaid as well as returning
     * it, so a later reportGaid sends it.
     */
    public String getGAIDTest(Context context) {
        String CHAR_POOL = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuilder gaid = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            gaid.append(CHAR_POOL.charAt(random.nextInt(CHAR_POOL.length())));
        }
        this.gaid = gaid.toString();
        return gaid.toString();
    }

    /**
     * The order matters. The map is filled before any response needs it, and the store is cleared
     * before initRequest writes requestCode, uuid and appId. Values from a previous init,
     * including groupList, are therefore gone until the new response arrives.
     */
    public void init(Context context, String userKey, String appId, String customRule, InitAdListener initAdListener) {

        setPlatformIdMap();
        SPUtil.getInstance(context).clear();
        String strInit = setInitInfo(context, userKey, appId, customRule);
        LogUtil.printJson(strInit, "SDK Init request");
        initRequest(context, strInit, initAdListener);
    }

    /**
     * Sends only userKey, appId, uuid and the given gaid; the other DeviceInfo fields are left
     * unset. It reads the static configInfo when it runs, three seconds after the init response.
     */
    private void reportGaid(String gaid) {
        ConfigInfo configInfo = new ConfigInfo();
        configInfo.setUserKey(SDKManager.configInfo.userKey);
        configInfo.setAppId(SDKManager.configInfo.appId);
        configInfo.setUuid(SDKManager.configInfo.uuid);
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setGaid(gaid);

        Gson serializer = new Gson();
        InitInfo initInfo = new InitInfo();
        initInfo.setConfigInfo(configInfo);
        initInfo.setDeviceInfo(deviceInfo);
        String strInit = serializer.toJson(initInfo);
        HttpUtil.post(Constant.GAID_URL, strInit, new HttpCallback() {
            @Override
            public void success(Response response) {
                // The body is closed unread to release the connection; the response content is not
                // checked.
                if (response.body() != null) {
                    response.body().close();
                }
                LogUtil.i("gaid上报成功， 上报内容为：" + gaid);
            }

            @Override
            public void fail(IOException e) {
                LogUtil.e("gaid上报失败" + e.toString());
            }
        });
    }


    /**
     * Replaces the static configInfo and deviceInfo. Each call draws a fresh random uuid, and
     * initRequest stores that uuid and sends it with every report from this init.
     */
    private String setInitInfo(Context context, String userKey, String appId, String customRule) {

        configInfo = new ConfigInfo();
        configInfo.setAppId(appId);
        configInfo.setCustomRule(customRule);
        configInfo.setUserKey(userKey);
        configInfo.setUuid(UUID.randomUUID().toString());
        deviceInfo = new DeviceInfo();
        deviceInfo.setSysVersionCode(Build.VERSION.RELEASE);
        deviceInfo.setSysVersionName(Build.VERSION.CODENAME);
        deviceInfo.setPackageName(context.getPackageName());
        deviceInfo.setAppVersionName(DeviceUtils.getAppVersionName(context));
        deviceInfo.setAppVersionCode(DeviceUtils.getAppVersionCode(context));
        deviceInfo.setInstallTime(DeviceUtils.getInstallTime(context));
        deviceInfo.setInstallSource(DeviceUtils.getInstallSource(context));
        deviceInfo.setDeviceProducer(DeviceUtils.getManufacturer());
        deviceInfo.setDeviceModel(DeviceUtils.getModel());
        deviceInfo.setDeviceId(DeviceUtils.getAndroidID(context));
        deviceInfo.setResolution(DeviceUtils.getResolution(context));
        deviceInfo.setSysLanguage(DeviceUtils.getSystemLanguage(context));
        deviceInfo.setTimeZone(DeviceUtils.getTimezone());
        deviceInfo.setUserAgent(DeviceUtils.getUserAgent(context));
        deviceInfo.setIdfa("");
        deviceInfo.setIdfv("");
        deviceInfo.setMnc(DeviceUtils.getMnc(context));
        deviceInfo.setMcc(DeviceUtils.getMcc(context));
        deviceInfo.setNetworkType(DeviceUtils.getNetworkState(context));
        deviceInfo.setMcc(DeviceUtils.getMcc(context));
        deviceInfo.setMnc(DeviceUtils.getMnc(context));

        Gson serializer = new Gson();
        InitInfo initInfo = new InitInfo();
        initInfo.setConfigInfo(configInfo);
        initInfo.setDeviceInfo(deviceInfo);
        return serializer.toJson(initInfo);
    }

    /**
     * Saves requestCode, uuid and appId to the store and sends the SDK_INIT report before the
     * request, so that event always comes before the success or failure report.
     */
    public void initRequest(Context context, String strInit, InitAdListener initAdListener) {
        SPUtil.getInstance(context).put("requestCode", requestCode);
        SPUtil.getInstance(context).put("uuid", configInfo.uuid);
        SPUtil.getInstance(context).put("appId", configInfo.appId);
        initTracking(Constant.SDK_INIT);
        handler = new Handler();
        HttpUtil.post(Constant.INIT_URL, strInit, new HttpCallback() {
            @Override
            public void success(Response response) {
                try {

                    // string() reads and consumes the whole body. A body that is not JSON throws
                    // JSONException and takes the failure path below.
                    String strData = response.body().string();
                    JSONObject jsonObject = new JSONObject(strData);
                    LogUtil.printJson(jsonObject.toString(), "SDK Init Success");
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // msg is read before this check, so a response without msg fails even with
                    // code 200. Any code other than 200 is a failure, and the server's msg is
                    // passed to onFailed.
                    if (code == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray platformList = data.getJSONArray("platformList");
                        LogUtil.printJson(platformList.toString(), "SDK Init_platformList");

                        // Runs before groupList is stored. If it throws, groupList is never saved
                        // and the listener gets onFailed, while networks earlier in the list that
                        // already started stay started.
                        initPlatformById(context, platformList);


                        JSONArray groupList = data.getJSONArray("groupList");
                        // Stored as a string; GetWaterfall reads it again on each lookup and
                        // compares it with its cache.
                        SPUtil.getInstance(context).put("groupList", groupList.toString());
                        initTracking(Constant.INIT_SUCCESS);
                        // Starts the background lookup. The report below runs 3000 ms later on the
                        // handler's thread and sends gaid as it is at that moment, which is null
                        // if no lookup has set it yet.
                        getGAID(context);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reportGaid(gaid);
                            }
                        }, 3000);

                        if (initAdListener != null) {
                            initAdListener.onSuccess(code, msg);
                        }
                    } else {
                        LogUtil.e("code:" + code + " " + msg);
                        initTracking(Constant.INIT_FAIL);
                        if (initAdListener != null) {
                            initAdListener.onFailed(msg);
                        }
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    LogUtil.e("success: " + e);
                    initTracking(Constant.INIT_FAIL);
                    if (initAdListener != null) {
                        initAdListener.onFailed(e.toString());
                    }
                } finally {
                    // Runs on every path, including after string() has already consumed the body.
                    response.body().close();
                }
            }

            @Override
            public void fail(IOException e) {
                LogUtil.e("fail:" + e);
                initTracking(Constant.INIT_FAIL);
                if (initAdListener != null) {
                    initAdListener.onFailed(e.toString());
                }
            }
        });
    }

    /**
     * The keys are the platform ID constants and the values are the adapter class names that
     * initPlatform loads. If a class is not bundled in the app, its ID only logs an error when it
     * arrives.
     */
    private void setPlatformIdMap() {
        AD_MAPS.put(Constant.ADMOB_AD, "com.draberix.network.admob.AdmobManager");
        AD_MAPS.put(Constant.META_AD, "com.draberix.network.meta.MetaManager");
        AD_MAPS.put(Constant.APPLOVIN_AD, "com.draberix.network.applovin.ApplovinManager");
        AD_MAPS.put(Constant.IRONSOURCE_AD, "com.draberix.network.ironsource.IronSourceManager");
        AD_MAPS.put(Constant.HUAWEI_AD, "com.draberix.network.huawei.HuaweiManager");
        AD_MAPS.put(Constant.UNITY_AD, "com.draberix.network.unity.UnityManager");
        AD_MAPS.put(Constant.PANGLE_AD, "com.draberix.network.pangle.PangleManager");
        AD_MAPS.put(Constant.BIGO_AD, "com.draberix.network.bigo.BigoManager");
        AD_MAPS.put(Constant.YANDEX_AD, "com.draberix.network.yandex.YandexManager");
        AD_MAPS.put(Constant.INMOBI_AD, "com.draberix.network.inmobi.InmobiManager");
        AD_MAPS.put(Constant.VUNGLE_AD, "com.draberix.network.vungle.VungleManager");
        AD_MAPS.put(Constant.SIGMOB_AD, "com.draberix.network.sigmob.SigmobManager");
        AD_MAPS.put(Constant.MTG_AD, "com.draberix.network.mtg.MtgManager");
        AD_MAPS.put(Constant.TOPON_AD, "com.draberix.network.topon.ToponManager");
    }
}
