/*
 * Runs one placement's splash waterfall. loadAd reads the group config and either tries entries
 * one at a time or, with advanced settings, requests fixed-size or same-price groups in parallel
 * under a placement timer. realLoadAd creates each entry's adapter by reflection. The adapters
 * report back through onSplashAdapterSuccess and onSplashAdapterFailed, which advance splashIndex,
 * retry a group or choose showAdapter. mWaterfalls, splashAdapterList and adLoadStateList share
 * positions, so an index names the same entry in each. When the waterfall runs out, the first
 * pocket entry is loaded and becomes showAdapter, which isReady and show then use.
 */
package com.draberix.adsdk.splash;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;

import com.draberix.adsdk.bean.GroupConfigBean;
import com.draberix.adsdk.bean.ReportInfo;
import com.draberix.adsdk.bean.WaterfallInfoBean;
import com.draberix.adsdk.bean.WaterfallListBean;
import com.draberix.adsdk.common.Constant;
import com.draberix.adsdk.common.GetWaterfall;
import com.draberix.adsdk.util.AdLoadState;
import com.draberix.adsdk.util.LogUtil;
import com.draberix.adsdk.util.SPUtil;
import com.draberix.adsdk.util.TrackingUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashManager implements SplashAdapterListener {

    /**
     * Each SplashManager instance has its own, and only its own loadAd resets it to 0.
     */
    private AtomicInteger splashIndex = new AtomicInteger(0);
    /**
     * Placement timer, created by setPlacementTimeout only in advanced mode.
     * cancelPlacementTimeout removes it on a waterfall success, on falling through to the pocket
     * ad, and at the start of each loadAd.
     */
    private Handler mHandler;
    private Runnable runnable;
    /**
     * Entries from the group config; a position here also indexes splashAdapterList and
     * adLoadStateList.
     */
    private List<WaterfallListBean> mWaterfalls;
    /**
     * Fallback entries; only the first one is ever loaded.
     */
    private List<WaterfallListBean> mPocketWaterfalls;
    /**
     * Advanced settings from the group config; initAdvancedConfig replaces them with defaults when
     * they are null.
     */
    private WaterfallInfoBean mWaterfallInfo;

    /**
     * Chosen on each load: true only when GetWaterfall.waterfallInfo returns an object. Every
     * callback uses it to pick the one-by-one branch or the parallel branch.
     */
    private boolean isAdvancedConfig = false;//默认为非高级设置

    private final Context mContext;

    /**
     * One adapter per attempted entry, null where creation failed. The one-by-one success path
     * reads it at splashIndex, so appends must follow waterfall order.
     */
    private List<SplashAdapter> splashAdapterList;


    /**
     * Set from the JSON waterfallList length in loadAd; it bounds every index and the size of
     * adLoadStateList.
     */
    private int waterfallSize;// 瀑布流的长度

    /**
     * Handed to each adapter when realLoadAd creates it; a listener set after loadAd does not
     * reach adapters that already exist.
     */
    private SplashListener mSplashListener;

    private String mGroupId, mTestGroupId, mPlacementId;

    private boolean isRetried;//是否已经执行了重试逻辑，默认false
    private boolean isFailedRetry;//是否开启失败重试
    /**
     * One state per waterfall position, reset to UN_LOAD before each group is requested.
     */
    private AdLoadState[] adLoadStateList;//并行加载广告时使用
    /**
     * Start of the current same-price group, kept for retries. Each instance has its own, like
     * splashIndex.
     */
    private int lastSplashIndex = 0;//并行加载广告时使用
    /**
     * Adapters that reported success; showAdapter is drawn from them at random when there is more
     * than one.
     */
    private List<SplashAdapter> successAdapterList;//并行加载广告时使用
    /**
     * Adapter that isReady checks and show displays; null until the first success, so
     * FLOW_ASK_SUCCESS is reported only while it is null.
     */
    private SplashAdapter showAdapter;
    /**
     * Once true, adapter callbacks are ignored; only clearConfig and initAdvancedConfig clear it.
     */
    private boolean isPocketAd;//是否已经被兜底

    public SplashManager(Context context,String placementId) {
        this.mContext = context;
        this.mPlacementId = placementId;
    }


    /**
     * 取消广告位超时计时
     */
    private void cancelPlacementTimeout() {
        LogUtil.i("取消广告位计时");
        if (mHandler != null && runnable != null)
            mHandler.removeCallbacks(runnable);
    }


    /**
     * Resets the position, the chosen adapter and the pocket flag, and empties both adapter lists,
     * so a repeated loadAd starts again from entry 0; it also stops a running placement timer.
     */
    private void clearConfig() {
        cancelPlacementTimeout();
        splashIndex.set(0);
        lastSplashIndex = 0;
        showAdapter = null;
        isPocketAd = false;
        if (adLoadStateList != null) {
            int arrLength = adLoadStateList.length;
            for (int i = 0; i < arrLength; i++) {
                AdLoadState adLoadState = adLoadStateList[i];
                adLoadState = AdLoadState.UN_LOAD;
            }
        }

        if (splashAdapterList != null) {
            splashAdapterList.clear();
        }

        if (successAdapterList != null) {
            successAdapterList.clear();
        }
    }


    /**
     * Finds the id's position in mWaterfalls and returns the adapter held at that same position in
     * splashAdapterList.
     */
    private SplashAdapter findAdapterById(int id) {
        int wIndex = 0;
        for (WaterfallListBean waterfall : mWaterfalls) {
            if (waterfall.getId() == id) {
                wIndex = mWaterfalls.indexOf(waterfall);
                break;
            }
        }
        return splashAdapterList.get(wIndex);
    }


    /**
     * Returns the first position after start whose price differs, or waterfallSize if none does;
     * start must be a valid position. Prices are compared with exact float equality. Example:
     * prices 5, 5, 3 with start 0 give 2, so the group is positions 0 and 1; start 2 gives 3.
     */
    private int getEnd(int start) {
        float price = mWaterfalls.get(start).getPrice();
        int end = start;
        do {
            end++;
            if (end >= waterfallSize) {
                break;
            }
        } while (price == mWaterfalls.get(end).getPrice());
        return end;
    }


    /**
     * Uniform integer in [origin, bound): with 0 and 3 it returns 0, 1 or 2. bound must exceed
     * origin, or nextInt throws.
     */
    private int getRandomAdIndex(int origin, int bound) {
        Random random = new Random();
        return random.nextInt(bound - origin) + origin;
    }


    /**
     * 初始化高级参数设置
     */
    private void initAdvancedConfig() {
        // Defaults used when the config has no waterfallInfo: a 900-second placement timeout and 5
        // for the source timeout.
        if (mWaterfallInfo == null) {
            mWaterfallInfo = new WaterfallInfoBean();
            mWaterfallInfo.setPlacementTimeout(900);
            mWaterfallInfo.setSourceTimeout(5);
        }
        // Saved through SPUtil under the key sourceTimeout; nothing else in this class reads it.
        SPUtil.getInstance(mContext).put("sourceTimeout",mWaterfallInfo.getSourceTimeout());
        isFailedRetry = mWaterfallInfo.getIsFailedRetry() == 1;
        isRetried = false;
        isPocketAd = false;
        successAdapterList = new ArrayList<>();
        // Sized from waterfallSize, so it must be built after loadAd sets that size; every state
        // starts as UN_LOAD.
        adLoadStateList = new AdLoadState[waterfallSize];
        for (int i = 0; i < waterfallSize; i++) {
            adLoadStateList[i] = AdLoadState.UN_LOAD;
        }
    }

    /**
     * Parses the whole group config with Gson into the entry lists, the settings and the group ids
     * used in reports.
     */
    private void initConfig(JSONObject jsonObject) {
        GroupConfigBean groupConfigBean = new Gson().fromJson(jsonObject.toString(), GroupConfigBean.class);
        mWaterfalls = groupConfigBean.getWaterfallList();
        mPocketWaterfalls = groupConfigBean.getPocketWaterfallList();
        mWaterfallInfo = groupConfigBean.getWaterfallInfo();
        mTestGroupId = groupConfigBean.getTestGroupId();
        mGroupId = groupConfigBean.getGroupId();

        // A fresh list on each load, so adapter positions restart at 0 and line up with
        // mWaterfalls.
        splashAdapterList = new ArrayList<>();
    }


    // 普通设置下加载广告
    private void loadOneByOne() {
        // Also saved through SPUtil as isActivateWaterfallSetting; this mode starts no placement
        // timer.
        isAdvancedConfig = false;
        SPUtil.getInstance(mContext).put("isActivateWaterfallSetting", isAdvancedConfig);
        // Starts at the entry splashIndex names, which is 0 after clearConfig; each failure
        // callback moves it on by one.
        int index = splashIndex.get();
        WaterfallListBean waterfall = mWaterfalls.get(index);
        realLoadAd(waterfall);
    }


    private void loadParallelGroup(int start, int end) {
        // end may run past the waterfall (for example splashIndex 4 plus 3 requests on 5 entries),
        // so both the fill and the loop stop at waterfallSize.
        Arrays.fill(adLoadStateList, start, Math.min(end, waterfallSize), AdLoadState.UN_LOAD);
        for (int i = start; i < end; i++) {
            if (i >= waterfallSize) {
                break;
            }
            WaterfallListBean waterfall = mWaterfalls.get(i);
            realLoadAd(waterfall);
        }
    }

    /**
     * The flag is set before the empty check, so even with no pocket entries every later adapter
     * callback is ignored.
     */
    private void loadPocketAd() {

        isPocketAd = true;
        if (mPocketWaterfalls == null || mPocketWaterfalls.size() == 0) {
            return;
        }

        // Delay in seconds, 0 when there are no advanced settings; a value of 2 becomes 2000 ms
        // below.
        int pocketRequestTime = mWaterfallInfo == null ? 0 : mWaterfallInfo.getPocketRequestTime();

        // new Handler() binds to the calling thread's Looper, so this path needs a thread that has
        // one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                realLoadAd(mPocketWaterfalls.get(0));
            }
        },pocketRequestTime * 1000L);
        LogUtil.i("加载兜底广告");
    }



    // 高级设置下加载广告
    private void loadWithAdvancedConfig() {
        LogUtil.i("开启了并行请求配置");
        isAdvancedConfig = true;
        SPUtil.getInstance(mContext).put("isActivateWaterfallSetting", isAdvancedConfig);

        // Must run before the request type is read, because it replaces a null mWaterfallInfo with
        // defaults and sizes adLoadStateList.
        initAdvancedConfig();
        //并行请求
        int parallelRequestType = mWaterfallInfo.getParallelRequestType();
        // Started before any request, so slow adapters count against the placement time.
        setPlacementTimeout();//此时开始计算广告位超时

        // A request type that matches neither constant loads nothing.
        if (parallelRequestType == Constant.PARALLEL_REQUEST) {
            //固定数量并行请求
            parallelRequestAd();
        } else if (parallelRequestType == Constant.PARALLEL_SAME_PRICE) {
            //同价并行请求
            parallelSamePrice(splashIndex.get());
        }
    }


    /**
     * Marks only the first position whose id matches, searching the whole waterfall rather than
     * just the current group.
     */
    private void markAdState(int id, AdLoadState adLoadState) {
        for (int i = 0; i < waterfallSize; i++) {
            if (mWaterfalls.get(i).getId() == id) {
                adLoadStateList[i] = adLoadState;
                break;
            }
        }
    }


    /**
     * 固定数量并行请求
     */
    private void parallelRequestAd() {
        LogUtil.i("固定数量并行请求");
        int parallelRequestNums = mWaterfallInfo.getParallelRequestNumbers();//可以并行请求的个数
        if (parallelRequestNums == 0) {
            return;
        }
        // Requests [splashIndex, splashIndex + count); for example, count 3 from position 0
        // requests positions 0, 1 and 2.
        loadParallelGroup(splashIndex.get(), splashIndex.get() + parallelRequestNums);
    }



    /**
     * Acts only once every entry of the group [splashIndex, splashIndex + count) has failed. With
     * retry on, a group is requested twice before moving on. Example: with count 2 and index 0,
     * entries 0–1 are tried again, then 2–3. Past the last group it turns to the pocket ad.
     */
    private void parallelRequestFailed(int id) {
        markAdState(id, AdLoadState.AD_IS_READY_FAILED);
        int parallelRequestNums = mWaterfallInfo.getParallelRequestNumbers();//可以并行请求的个数

        // splashIndex still marks the group start here, because fixed-count mode advances it only
        // after a whole group has failed.
        int currentGroupEnd = splashIndex.get() + parallelRequestNums;
        boolean isAllFailed = isAllFailed(adLoadStateList, splashIndex.get(), currentGroupEnd);
        if (isAllFailed) {
            if (isFailedRetry) {//开启了失败重试
                if (!isRetried) {//没有重试过
                    isRetried = true;
                } else {
                    isRetried = false;
                    splashIndex.set(splashIndex.get() + parallelRequestNums);
                }
            } else { //没有开启失败重试，向下进行加载
                splashIndex.set(splashIndex.get() + parallelRequestNums);
            }
            // Covers both the last group failing and the timer having moved splashIndex to the
            // end.
            if (splashIndex.get() >= waterfallSize) {//瀑布流已全部加载失败
                trackingRequest(Constant.FLOW_ASK_FAIL);  // 获取广告失败，上报数据
                cancelPlacementTimeout();
                loadPocketAd();
                return;
            }
            // On a retry splashIndex is unchanged, so the same group is requested again, and
            // isRetried makes realLoadAd overwrite those slots in splashAdapterList.
            loadParallelGroup(splashIndex.get(), splashIndex.get() + parallelRequestNums);
        }
    }


    /**
     * Chooses showAdapter within the current fixed-count group. The earliest successful position,
     * plus any later successful positions with the same price, is added to successAdapterList, and
     * one entry of that list is picked at random. Example: positions 0 and 1 share price 5; once 0
     * succeeds, the scan starts at 0 and also adds 1 if it is ready.
     */
    private void parallelRequestSuccess(int id) {
        if (showAdapter == null){
            trackingRequest(Constant.FLOW_ASK_SUCCESS);  // 获取广告成功,上报数据
        }
        markAdState(id, AdLoadState.AD_IS_READY_SUCCESS);
        int parallelRequestNums = mWaterfallInfo.getParallelRequestNumbers();//可以并行请求的个数
        int currentGroupEnd = splashIndex.get() + parallelRequestNums;
        int start = splashIndex.get();
        // The scan stops at the first successful position, so in this pass a success at a later
        // position does not replace an earlier one.
        for (int i = start; i < currentGroupEnd; i++) {// 遍历组
            if (i >= waterfallSize) {//超出瀑布流范围
                break;
            }
            if (adLoadStateList[i] == AdLoadState.AD_IS_READY_SUCCESS) {
                SplashAdapter splashAdapter = splashAdapterList.get(i);
                successAdapterList.add(splashAdapter);
                // getEnd bounds the same-price run that begins at i.
                int end = getEnd(i);//获得同价位结束角标
                for (int j = i + 1; j < end; j++) {//遍历同价位组
                    if (adLoadStateList[j] == AdLoadState.AD_IS_READY_SUCCESS) {
                        successAdapterList.add(splashAdapterList.get(j));
                    }
                }
                int size = successAdapterList.size();
                if (size == 1) {
                    showAdapter = splashAdapter;
                } else {
                    // With several adapters in the list, one is drawn at random and each is
                    // equally likely.
                    showAdapter = successAdapterList.get(getRandomAdIndex(0, size));
                }
                break;
            }
        }
    }


    /**
     * Requests the run of equal prices that begins at start and records it as [lastSplashIndex,
     * splashIndex). Example: prices 5, 5, 3 with start 0 set lastSplashIndex to 0 and splashIndex
     * to 2 and request positions 0 and 1; start 2 then requests only position 2.
     */
    private void parallelSamePrice(int start) {
        lastSplashIndex = start;
        int end = getEnd(start);
        splashIndex.set(end);
        // States are cleared before the requests, so a retried group is judged only on fresh
        // results.
        Arrays.fill(adLoadStateList, start, Math.min(end, waterfallSize), AdLoadState.UN_LOAD);
        for (int i = start; i < end; i++) {
            if (i >= waterfallSize) {
                break;
            }
            WaterfallListBean waterfall = mWaterfalls.get(i);
            realLoadAd(waterfall);
        }
    }

    /**
     * The current group is [lastSplashIndex, splashIndex). With retry on, it is requested once
     * more before moving to the next price; after the last price it turns to the pocket ad.
     */
    private void parallelSamePriceFailed(int id) {
        markAdState(id, AdLoadState.AD_IS_READY_FAILED);

        // Example: group [0, 2) with both positions failed gives true; if one is still UN_LOAD,
        // the method keeps waiting.
        boolean isAllFailed = isAllFailed(adLoadStateList, lastSplashIndex, splashIndex.get());
        if (isAllFailed) {
            int currentGroupStart;
            if (isFailedRetry) {//开启了失败重试
                if (!isRetried) {//没有重试过
                    isRetried = true;
                    currentGroupStart = lastSplashIndex;
                } else {
                    isRetried = false;
                    currentGroupStart = splashIndex.get();
                }
            } else {//没有开启失败重试，向下进行加载
                currentGroupStart = splashIndex.get();
            }
            // Example: with 3 entries, group [2, 3) failing without retry gives start 3, which
            // ends the waterfall.
            if (currentGroupStart >= waterfallSize) {//瀑布流已全部加载失败
                trackingRequest(Constant.FLOW_ASK_FAIL);  // 获取广告失败，上报数据
                cancelPlacementTimeout();
                loadPocketAd();
                return;
            }
            parallelSamePrice(currentGroupStart);
        }
    }


    /**
     * Each success joins successAdapterList, and the chosen adapter is redrawn at random from all
     * successes so far; a single success is chosen directly.
     */
    private void parallelSamePriceSuccess(int id) {
        if (showAdapter == null){
            trackingRequest(Constant.FLOW_ASK_SUCCESS);  // 获取广告成功,上报数据
        }
        markAdState(id, AdLoadState.AD_IS_READY_SUCCESS);
        SplashAdapter adapter = findAdapterById(id);
        successAdapterList.add(adapter);
        int size = successAdapterList.size();
        showAdapter = (size != 1) ?
                successAdapterList.get(getRandomAdIndex(0, size)) :
                adapter;
    }

    /**
     * Creates one entry's adapter by reflection, records it in splashAdapterList, then starts its
     * load; a null adapter is treated at once as that entry's failure.
     */
    private void realLoadAd(WaterfallListBean waterfall) {

        LogUtil.i((splashIndex + " 正在加载广告的platformId: " + waterfall.getPlatformId()));
        LogUtil.i((splashIndex + " 正在加载广告的adSlotId: " + waterfall.getAdSlotId()));
        String platformId = waterfall.getPlatformId();
        // 执行反射代码，创建SplashAdapter对象
        SplashAdapter splashAdapter = null;
        try {
            // If the platformId is unlisted or the class cannot be created, the stack trace is
            // printed and the entry counts as failed.
            SplashPlatformId platformIdEn = Enum.valueOf(SplashPlatformId.class, "SPLASH_PLATFORM_" + platformId);
            String className = platformIdEn.getClassName();
            splashAdapter = (SplashAdapter) Class.forName(className).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every entry's adapter, null too, is added on the first pass and replaces the failed one
        // on a retry; pocket ads stay out of splashAdapterList, so its indices keep matching
        // mWaterfalls.
        if (!isPocketAd) {
            if (!isRetried) {
                splashAdapterList.add(splashAdapter);
            } else {
                splashAdapterList.set(mWaterfalls.indexOf(waterfall), splashAdapter);
            }
        }
        if (splashAdapter != null) {
            splashAdapter.setApplication(mContext,mPlacementId, waterfall);
            splashAdapter.load();
            splashAdapter.setSplashListener(mSplashListener);
            splashAdapter.setSplashAdapterListener(this);
            if (isPocketAd) {//兜底广告
                // A pocket adapter becomes showAdapter as soon as its load starts, not when it
                // reports success, because callbacks are ignored once isPocketAd is set.
                showAdapter = splashAdapter;
            }
        } else {
            // Runs the failure path synchronously, so realLoadAd may be called again for the next
            // entry before this call returns.
            onSplashAdapterFailed(waterfall.getId());
        }
    }

    /**
     * Only in same-price mode with more than one success, redraws showAdapter at random each time
     * isReady is called.
     */
    private void samePriceRandom() {
        if (!isAdvancedConfig) {//不是高级设置
            return;
        }
        int parallelRequestType = mWaterfallInfo.getParallelRequestType();
        if (parallelRequestType == Constant.PARALLEL_SAME_PRICE && successAdapterList.size() > 1) {
            //同价请求随机策略
            showAdapter = successAdapterList.get(getRandomAdIndex(0, successAdapterList.size()));
        }
    }


    /**
     * Timeout is in seconds. On expiry, splashIndex and lastSplashIndex jump to waterfallSize so
     * the next adapter failure takes the pocket-ad path; requests already sent are not cancelled.
     */
    private void setPlacementTimeout() {
        LogUtil.i("开启广告位计时");
        // Seconds; the default of 900 gives a 900000 ms delay.
        final int placementTimeout = mWaterfallInfo.getPlacementTimeout();
        mHandler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                splashIndex.set(waterfallSize);
                lastSplashIndex = waterfallSize;
                trackingRequest(Constant.FLOW_ASK_FAIL);  // 获取广告失败，上报数据
            }
        };
        mHandler.postDelayed(runnable, placementTimeout * 1000L);
    }

    /**
     * Builds a request report from the stored requestCode, uuid and appId plus this placement's
     * ids, with adType splash and an empty sceneId, and hands it to TrackingUtil.
     */
    private void trackingRequest(String action) {
        ReportInfo reportInfo = new ReportInfo();
        String requestCode = SPUtil.getInstance(mContext).getString("requestCode");
        String uuid = SPUtil.getInstance(mContext).getString("uuid");
        String appId = SPUtil.getInstance(mContext).getString("appId");
        reportInfo.setRequestCode(requestCode);
        reportInfo.setUuid(uuid);
        reportInfo.setAppId(appId);
        reportInfo.setPlacementId(mPlacementId);
        reportInfo.setTestGroupId(mTestGroupId);
        reportInfo.setGroupId(mGroupId);
        reportInfo.setAdType("splash");
        reportInfo.setSceneId("");
        reportInfo.setAction(action);

        TrackingUtil.reportRequest(reportInfo);
    }

    /**
     * Counts failed states in [start, end), with end clamped to waterfallSize. Example: states
     * FAILED, FAILED, UN_LOAD give false for 0 and 3, and true for 0 and 2.
     */
    public boolean isAllFailed(AdLoadState[] adLoadStateAllList, int start, int end) {
        end = Math.min(end, waterfallSize);

        int failedCount = 0;
        for (int i = start; i < end; i++) {
            if (adLoadStateAllList[i] == AdLoadState.AD_IS_READY_FAILED) {
                failedCount++;
            }
        }
        // An empty range, such as start equal to the clamped end, returns true.
        return failedCount == end - start;
    }


    /**
     * Redraws the same-price choice first, then asks the chosen adapter; returns false while no
     * adapter has been chosen.
     */
    public boolean isReady() {

        if (showAdapter != null) {
            samePriceRandom();
            return showAdapter.isReady();
        }

        return false;
    }

    /**
     * Starts a fresh load: resets state, reads the group config, reports FLOW_ASK, and takes the
     * advanced path only when GetWaterfall.waterfallInfo is non-null. An empty waterfallList only
     * reports FLOW_ASK_FAIL and loads nothing, not even the pocket ad; a JSONException is printed
     * and ends the load.
     */
    public void loadAd() {

        //清空之前的配置
        clearConfig();

        try {
            JSONObject groupConfigObject = GetWaterfall.groupConfig(mContext, mPlacementId);
            JSONArray waterfallArray = groupConfigObject.getJSONArray("waterfallList");
            LogUtil.printJson(waterfallArray.toString(), "splash loadAd waterfallList");
            waterfallSize = waterfallArray.length();
            if (waterfallSize == 0) {//没有可以加载的广告
                trackingRequest(Constant.FLOW_ASK_FAIL);  // 获取广告失败，上报数据
            } else {
                initConfig(groupConfigObject);

                trackingRequest(Constant.FLOW_ASK);  // 上报数据
                JSONObject waterfallInfo = GetWaterfall.waterfallInfo(mContext, mPlacementId);
                // The branch test uses this separate waterfallInfo lookup, while the settings
                // actually applied come from the group config parsed in initConfig.
                if (waterfallInfo==null) {
                    loadOneByOne();
                } else {
                    loadWithAdvancedConfig();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Each adapter calls this for its own entry, and realLoadAd also calls it directly when an
     * adapter cannot be created. In one-by-one mode a failure moves to the next entry; in parallel
     * mode it goes to the group logic for the configured type.
     */
    @Override
    public void onSplashAdapterFailed(int waterfallId) {

        // Pocket-ad failures end the load with no further attempts.
        if (isPocketAd) {
            return;
        }

        // Reached when the placement timer has moved splashIndex to the end. In same-price mode
        // splashIndex is the group's end, so there only a group start past the end counts.
        if (splashIndex.get() >= waterfallSize && (!isAdvancedConfig || mWaterfallInfo.getParallelRequestType() != Constant.PARALLEL_SAME_PRICE || lastSplashIndex >= waterfallSize)) {
            trackingRequest(Constant.FLOW_ASK_FAIL);  // 获取广告失败，上报数据

            cancelPlacementTimeout();
            loadPocketAd();
        } else {
            if (!isAdvancedConfig) {// 非高级设置，按照广告瀑布流顺序进行加载
                //当前广告位加载失败，加载下一个广告位
                splashIndex.getAndIncrement();
                int index = splashIndex.get();
                if (index >= waterfallSize) {//瀑布流已全部加载失败
                    trackingRequest(Constant.FLOW_ASK_FAIL);  // 获取广告失败，上报数据
                    cancelPlacementTimeout();
                    loadPocketAd();
                    return;
                }
                WaterfallListBean waterfall = mWaterfalls.get(index);
                realLoadAd(waterfall);
            } else {
                int parallelRequestType = mWaterfallInfo.getParallelRequestType();
                if (parallelRequestType == Constant.PARALLEL_REQUEST) { // 固定数量的并行请求
                    parallelRequestFailed(waterfallId);
                } else { // 同价并行请求
                    parallelSamePriceFailed(waterfallId);
                }
            }

        }
    }


    /**
     * Stops the placement timer on any waterfall success, then sets showAdapter. In one-by-one
     * mode it takes the adapter at splashIndex, the only entry in flight; otherwise it uses the
     * group logic.
     */
    @Override
    public void onSplashAdapterSuccess(int waterfallId) {

        if (isPocketAd) {
            return;
        }

        cancelPlacementTimeout();
        if (!isAdvancedConfig) {//非高级设置
            showAdapter = splashAdapterList.get(splashIndex.get());
            trackingRequest(Constant.FLOW_ASK_SUCCESS);  // 获取广告成功,上报数据
        } else {//高级设置
            int parallelRequestType = mWaterfallInfo.getParallelRequestType();
            if (parallelRequestType == Constant.PARALLEL_REQUEST) {
                //固定数量并行请求
                parallelRequestSuccess(waterfallId);
            } else {
                //同价并行请求
                parallelSamePriceSuccess(waterfallId);
            }
        }
    }


    /**
     * Must be called before loadAd, because realLoadAd passes the current value to each adapter as
     * it is created.
     */
    public void setSplashListener(SplashListener splashListener) {
        this.mSplashListener = splashListener;
    }


    /**
     * Reports AD_TRIGER_SHOW even when no adapter was chosen and nothing is shown.
     */
    public void show(Activity activity) {
        if (showAdapter != null) {
            showAdapter.show(activity);
        }
        trackingRequest(Constant.AD_TRIGER_SHOW);
    }

}
