/*
 * Holds the SDK's settings: server endpoints, the version string, and string codes for ad networks
 * and reported events. The base hosts are read once, when the class loads, from system properties,
 * and every endpoint constant is built from them. SDKManager uses the platform IDs as keys to find
 * each network's adapter class. SDKManager.initTracking sends SDK_INIT, INIT_SUCCESS and INIT_FAIL
 * as the action of each init-stage report.
 */
package com.draberix.adsdk.common;

@SuppressWarnings("all")
public class Constant {

    /**
     * This flag can be changed at runtime. SDKManager reads it as each manager is built, to pick
     * that manager's requestCode. It does not change which hosts the URL constants use; only the
     * system properties do that.
     */
    public static boolean IS_TEST_ENV = false;
    private static final String BASE_URL_TEST = "https://test01-sdk-server.adnet-dev.example";
    private static final String BASE_URL_DATA_TEST = "https://test01-sdk-data.adnet-dev.example";
    private static final String BASE_URL_PROD = "https://sdk-server.adnet.example";
    private static final String BASE_URL_DATA_PROD = "https://sdk-data.adnet.example";
    /**
     * These pick the production hosts unless the system properties draberix.base_url and
     * draberix.base_url_data name others. The URL constants below are built from them once, when the
     * class loads.
     */
    private static final String BASE_URL = System.getProperty("draberix.base_url", BASE_URL_PROD);
    private static final String BASE_URL_DATA = System.getProperty("draberix.base_url_data", BASE_URL_DATA_PROD);

    /**
     * INIT_URL receives the JSON body built by SDKManager.setInitInfo.
     */
    public static final String INIT_URL = BASE_URL + "/sdk/init";
    public static final String WATERFALL_URL = BASE_URL + "/sdk/strategy";
    /**
     * The report endpoint is on the data host, so overriding one property moves only the endpoints
     * built on that host.
     */
    public static final String REPORT_URL = BASE_URL_DATA + "/data/report";

    /**
     * SDKManager.reportGaid posts to this endpoint, which sits on the main server host, not the
     * data host.
     */
    public static final String GAID_URL = BASE_URL + "/sdk/report";

    public static final String SDK_VERSION_CODE = "1.0.7";
    /**
     * These event codes are plain strings, and some equal platform IDs; for example AD_ASK and
     * INMOBI_AD are both "10". Code that reads them must keep the two sets apart.
     */
    public static final String FLOW_ASK = "7";
    public static final String FLOW_ASK_SUCCESS = "8";
    public static final String FLOW_ASK_FAIL = "9";
    public static final String AD_ASK = "10";
    public static final String AD_ASK_SUCCESS = "11";
    public static final String AD_ASK_FAIL = "12";
    public static final String ARRIVE_SCENES = "13";
    public static final String AD_ISREADY = "14";
    public static final String AD_ISREADY_SUCCESS = "15";
    public static final String AD_ISREADY_FAIL = "16";
    public static final String AD_LOAD = "17";
    public static final String AD_LOAD_SUCCESS = "18";
    public static final String AD_LOAD_FAIL = "19";
    public static final String AD_TRIGER_SHOW = "20";
    public static final String AD_SHOW = "21";
    public static final String AD_CLICK = "22";
    public static final String AD_ISREADY_ING = "23";

    public static final String IS_RETRY = "isFailedRetry";
    public static final String IS_POCKET_AD = "isPocketAd";
    public static final String IS_ADVANCED_CONFIG = "isActivateWaterfallSetting";
    public static final String SOURCE_TIMEOUT = "sourceTimeout";


    /*****************************         广 告 平 台         *****************************/
    public static final String ADMOB_AD = "1";          //  admob
    /**
     * Each platform ID is a key in SDKManager.AD_MAPS and is matched against the platformId
     * strings in the init response. An ID with no map entry is skipped there.
     */
    public static final String META_AD = "2";           //  meta
    public static final String APPLOVIN_AD = "3";       //  applovin
    public static final String IRONSOURCE_AD = "4";     //  ironSource
    public static final String HUAWEI_AD = "5";         //  huawei
    public static final String UNITY_AD = "6";          //  unity
    public static final String PANGLE_AD = "7";         //  pangle
    public static final String BIGO_AD = "8";           //  bigo
    public static final String YANDEX_AD = "9";         //  yandex
    public static final String INMOBI_AD = "10";        //  inmobi
    public static final String VUNGLE_AD = "11";        //  vungle
    public static final String SIGMOB_AD = "12";        //  sigmob
    public static final String MTG_AD = "13";           //  mtg
    public static final String TOPON_AD = "14";         //  topon


    public static final int PARALLEL_REQUEST = 0;
    public static final int PARALLEL_SAME_PRICE = 1;

    /****************************          上 报 动 作          ****************************/
    /**
     * 初始化成功
     */
    public static final String INIT_SUCCESS = "2";
    /**
     * 初始化失败
     */
    public static final String INIT_FAIL = "3";
    /**
     * 获取策略成功
     */
    public static final String ASK_STRATEGY_SUCCESS = "5";
    /**
     * 获取策略失败
     */
    public static final String ASK_STRATEGY_FAIL = "6";
    /**
     * SDK初始化
     */
    public static final String SDK_INIT = "1";
    /**
     * 获取策略
     */
    public static final String ASK_STRATEGY = "4";

}
