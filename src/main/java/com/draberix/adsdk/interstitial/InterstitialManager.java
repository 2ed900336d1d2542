/*
 * Loads interstitials through a waterfall of ad sources configured per placement, creating one
 * adapter per source by reflection and choosing which one to show. loadAd resets state and reads
 * the group config. It then either tries sources one at a time in list order or, when advanced
 * settings exist, starts them in fixed-size groups or same-price groups under a placement timer.
 * Adapter results arrive through onInterstitialAdapterSuccess and onInterstitialAdapterFailed.
 * These move interstitialIndex forward, retry a group once if allowed, or fall back to the first
 * pocket source after the list ends. interstitialAdapterList, adLoadStateList and mWaterfalls
 * share positions, and showAdapter is the adapter that isReady, show and destroyView act on.
 */
package com.draberix.adsdk.interstitial;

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

public class InterstitialManager implements InterstitialAdapterListener {
    private String mTestGroupId;
    private String mGroupId;
    private boolean isFailedRetry; // 失败是否重试
    private boolean isRetried; // 是否已经重试
    private boolean isPocketAd; // 是否兜底广告
    private boolean isAutoLoad;
    private boolean isAdvancedConfig = false;
    /**
     * Adapters that loaded successfully in advanced mode; showAdapter is picked from it at random
     * once it holds more than one.
     */
    private List<InterstitialAdapter> successAdapterList;
    /**
     * One entry per started source in mWaterfalls order, null where the adapter could not be
     * created.
     */
    private List<InterstitialAdapter> interstitialAdapterList;
    /**
     * With interstitialIndex as the exclusive end, this marks the live same-price group
     * [lastInterstitialIndex, interstitialIndex).
     */
    private int lastInterstitialIndex=0; // 同价并行请求当前组的起始顺位

    /**
     * Each manager instance has its own.
     */
    private AtomicInteger interstitialIndex = new AtomicInteger(0);
    /**
     * Taken from the JSON array length in loadAd and used as the length of mWaterfalls everywhere.
     */
    private int waterfallSize; // 瀑布流请求个数
    private Context mContext;
    private String mPlacementId;

    private InterstitialListener mInterstitialListener;

    private List<WaterfallListBean> mWaterfalls;

    private List<WaterfallListBean> mPocketWaterfalls;

    private WaterfallInfoBean mWaterfallInfo;
    /**
     * Null until a source succeeds or a pocket adapter is created, so isReady, show and
     * destroyView do nothing before then.
     */
    private InterstitialAdapter showAdapter;

    private Handler mHandler;
    /**
     * Kept so cancelPlacementTimeout can remove the pending timeout task.
     */
    private Runnable runnable;

    /**
     * Indexed like mWaterfalls and allocated in initAdvancedConfig, so it exists only in advanced
     * mode.
     */
    private AdLoadState[] adLoadStateList; // 广告请求状态


    public InterstitialManager(Context context, String placementId) {
        LogUtil.i("InterstitialManager");
        mContext = context;
        mPlacementId = placementId;
    }

    // 取消广告位定时
    private void cancelPlacementTimeout() {
        LogUtil.i("取消广告位计时");
        if (mHandler != null) {
            if (runnable != null) {
                mHandler.removeCallbacks(runnable);
            }
        }
    }

    /**
     * Runs at the start of every loadAd, so an auto reload starts again from the first source with
     * no timer left pending.
     */
    private void clearConfig() {
        cancelPlacementTimeout();
        interstitialIndex.set(0);
        lastInterstitialIndex = 0;
        showAdapter = null;
        isPocketAd = false;
        if (adLoadStateList != null) {
            for (AdLoadState adLoadState : adLoadStateList) {
                adLoadState = AdLoadState.UN_LOAD;// 未初始化状态
            }
        }
        if (interstitialAdapterList != null) interstitialAdapterList.clear();
        if (successAdapterList != null) successAdapterList.clear();
    }

    /**
     * Returns the adapter at the position of the first waterfall entry with this id. If no entry
     * matches, position stays 0.
     */
    private InterstitialAdapter findAdapterById(int id) {
        int position = 0;
        for (WaterfallListBean bean : mWaterfalls) {
            if (bean.getId() == id) {
                position = mWaterfalls.indexOf(bean);
                break;
            }
        }
        return interstitialAdapterList.get(position);
    }

    // 计算同价广告源的结束顺位
    private int getEnd(int start) {
        // Prices are compared with exact float equality. For prices [5.0, 5.0, 3.0] and start 0,
        // the loop stops at 2, so the group is positions 0 and 1.
        float currentPrice = mWaterfalls.get(start).getPrice();
        int nextIndex = start + 1;
        while (nextIndex < waterfallSize && currentPrice == mWaterfalls.get(nextIndex).getPrice()) {
            ++nextIndex;
        }

        return nextIndex;
    }

    // 生成随机数
    private int getRandomAdIndex(int start, int end) {
        // Result lies in [start, end), so end must be greater than start or nextInt throws. For
        // example, (0, 3) gives 0, 1 or 2.
        Random rand = new Random();
        return rand.nextInt(end - start) + start;
    }

    // 初始化配置
    private void initAdvancedConfig() {
        // The group config may carry no waterfallInfo; defaults are used in that case.
        if (mWaterfallInfo == null) {
            mWaterfallInfo = new WaterfallInfoBean();
            // 默认广告位超时时间（秒）
            mWaterfallInfo.setPlacementTimeout(900);
            // 默认广告源超时时间（秒）
            mWaterfallInfo.setSourceTimeout(5);
        }

        // The source timeout goes to shared preferences rather than to the adapters directly.
        SPUtil.getInstance(mContext).put("sourceTimeout", mWaterfallInfo.getSourceTimeout());
        // 是否失败重试
        isFailedRetry = mWaterfallInfo.getIsFailedRetry() == 1;
        // 默认未重试过广告
        isRetried = false;
        // 默认未请求过兜底广告
        isPocketAd = false;
        // 声明广告请求成功的广告列表
        successAdapterList = new ArrayList<>();
        // 广告请求状态数组
        adLoadStateList = new AdLoadState[waterfallSize];
        // A fresh state array each load, with every slot unloaded.
        for (int i = 0; i < waterfallSize; ++i) {
            adLoadStateList[i] = AdLoadState.UN_LOAD;// 未初始化状态
        }
    }

    // 初始化广告源列表
    private void initConfig(JSONObject groupConfig) {

        Gson gson = new Gson();
        // The group config JSON is mapped onto GroupConfigBean with Gson, which supplies the main
        // list, the pocket list, the timings and the group ids.
        GroupConfigBean groupConfigBean = gson.fromJson(groupConfig.toString(), GroupConfigBean.class);
        mWaterfalls = groupConfigBean.getWaterfallList();
        mPocketWaterfalls = groupConfigBean.getPocketWaterfallList();
        mWaterfallInfo = groupConfigBean.getWaterfallInfo();
        mTestGroupId = groupConfigBean.getTestGroupId();
        mGroupId = groupConfigBean.getGroupId();
        // 初始化广告源对象列表
        interstitialAdapterList = new ArrayList<>();
    }

    private void loadOneByOne() {
        // 非高级瀑布流配置逻辑
        isAdvancedConfig = false;
        SPUtil.getInstance(mContext).put("isActivateWaterfallSetting", isAdvancedConfig);
        // Starts only the source at interstitialIndex, which clearConfig reset to 0. Each later
        // source is started from onInterstitialAdapterFailed.
        realLoadAd(mWaterfalls.get(interstitialIndex.get()));
    }

    // 按并发数加载广告组
    private void loadParallelGroup(int start, int end) {
        // Resets the group's slots, clamped to the list end, so a retried group is judged only on
        // its new results. For start 2, end 5 and size 4, slots 2 and 3 are reset.
        Arrays.fill(adLoadStateList, start, Math.min(end, waterfallSize), AdLoadState.UN_LOAD);
        while (start < end && start < waterfallSize) {
            realLoadAd(mWaterfalls.get(start));
            ++start;
        }
    }

    // 加载兜底广告
    private void loadPocketAd() {
        // Set before anything is posted, so late callbacks from waterfall sources return early and
        // realLoadAd leaves interstitialAdapterList untouched.
        isPocketAd = true;
        if (mPocketWaterfalls != null && mPocketWaterfalls.size() != 0) {
            int time = mWaterfallInfo == null ? 0 : mWaterfallInfo.getPocketRequestTime();
            // new Handler() binds to the calling thread's Looper. The delay is pocketRequestTime
            // in seconds, or 0 without waterfall info.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only the first pocket entry is ever requested.
                    realLoadAd(mPocketWaterfalls.get(0));
                }
            }, time * 1000L);
            LogUtil.i("加载兜底广告");
        }
    }

    private void loadWithAdvancedConfig() {
        LogUtil.i("开启了并行请求配置");

        //高级瀑布流配置逻辑
        isAdvancedConfig = true;
        SPUtil.getInstance(mContext).put("isActivateWaterfallSetting", isAdvancedConfig);
        // 初始化配置
        initAdvancedConfig();
        // 并行请求类别
        int prcType = mWaterfallInfo.getParallelRequestType();
        // 开启广告位定时器
        setPlacementTimeout();

        // Any other type value starts no request, although the placement timer is already running.
        if (prcType == Constant.PARALLEL_REQUEST) {
            parallelRequestAd();
        } else if (prcType == Constant.PARALLEL_SAME_PRICE) {
            parallelSamePrice(interstitialIndex.get());
        }
    }

    private void markAdState(int id, AdLoadState state) {
        for (int i = 0; i < waterfallSize; ++i) {
            // Marks only the first entry with this id.
            if (mWaterfalls.get(i).getId() == id) {
                adLoadStateList[i] = state;
                break;
            }
        }
    }

    // 固定数量并行请求
    private void parallelRequestAd() {
        LogUtil.i("固定数量并行请求");
        // 并行请求数量
        int prcNum = mWaterfallInfo.getParallelRequestNumbers();
        // A count of zero requests nothing at all.
        if (prcNum == 0) {
            return;
        }
        loadParallelGroup(interstitialIndex.get(), interstitialIndex.get() + prcNum);
    }

    // 并行请求失败
    private void parallelRequestFailed(int id) {
        // 改变广告源请求状态
        markAdState(id, AdLoadState.AD_IS_READY_FAILED);

        // 并行请求数量
        int prcNum = mWaterfallInfo.getParallelRequestNumbers();
        // end may pass the list end; isAllFailed clamps it.
        int end = interstitialIndex.get() + prcNum;

        // 判断当前组广告源是否都失败
        if (isAllFailed(adLoadStateList, interstitialIndex.get(), end)) {
            if (isFailedRetry) { // 是否可以重试
                if (!isRetried) { // 没有重试过
                    // First all-fail with retry on: the index stays put and the same group is
                    // loaded again. For prcNum 2 and index 0, positions 0 and 1 are retried. A
                    // second all-fail then moves the index to 2.
                    isRetried = true;
                } else { // 已重试过，向后延伸
                    isRetried = false;
                    interstitialIndex.set(interstitialIndex.get() + prcNum);
                }
            } else {
                interstitialIndex.set(interstitialIndex.get() + prcNum);
            }
            if (interstitialIndex.get() >= waterfallSize) {
                trackingRequest(Constant.FLOW_ASK_FAIL);
                cancelPlacementTimeout(); // 取消广告位计时
                loadPocketAd();
                return;
            }
            loadParallelGroup(interstitialIndex.get(), interstitialIndex.get() + prcNum);
        }
    }

    // 并行请求成功
    private void parallelRequestSuccess(int id) {
        // Only the first success of a cycle is reported, because showAdapter is still null then.
        if (showAdapter == null) {
            trackingRequest(Constant.FLOW_ASK_SUCCESS);
        }
        // 改变广告源请求状态
        markAdState(id, AdLoadState.AD_IS_READY_SUCCESS);

        int prcNum = mWaterfallInfo.getParallelRequestNumbers();
        int groupEnd = interstitialIndex.get() + prcNum;
        int start = interstitialIndex.get();

        // Scans the group from its start, so the earliest successful position wins. Successes
        // after it at the same price join the random pick.
        while (start < groupEnd && start < waterfallSize) {
            if (adLoadStateList[start] == AdLoadState.AD_IS_READY_SUCCESS) {
                InterstitialAdapter adapter = interstitialAdapterList.get(start);
                successAdapterList.add(adapter);
                int endIndex = getEnd(start);
                for (int nextIndex = start + 1; nextIndex < endIndex; ++nextIndex) {
                    if (adLoadStateList[nextIndex] == AdLoadState.AD_IS_READY_SUCCESS) {
                        successAdapterList.add(interstitialAdapterList.get(nextIndex));
                    }
                }
                int adSize = successAdapterList.size();
                if (adSize == 1) {
                    showAdapter = adapter;
                } else {
                    int adIndex = getRandomAdIndex(0, adSize);
                    showAdapter = successAdapterList.get(adIndex);
                }

                break;
            }
            ++start;
        }
    }

    // 同价并行请求
    private void parallelSamePrice(int startIndex) {
        // For prices [5, 5, 3] and start 0, getEnd gives 2. The index becomes 2, positions 0 and 1
        // load together, and the next group starts at 2.
        lastInterstitialIndex = startIndex;
        int endIndex = getEnd(startIndex);
        interstitialIndex.set(endIndex);
        Arrays.fill(adLoadStateList, startIndex, Math.min(endIndex, waterfallSize), AdLoadState.UN_LOAD);
        while (startIndex < endIndex && startIndex < waterfallSize) {
            realLoadAd(mWaterfalls.get(startIndex));
            ++startIndex;
        }
    }

    //同价并行请求失败
    private void parallelSamePriceFailed(int id) {
        markAdState(id, AdLoadState.AD_IS_READY_FAILED);

        // Retry replays the same group from lastInterstitialIndex. Otherwise it moves to the next
        // price group, or to the pocket ad after the last one.
        if (isAllFailed(adLoadStateList, lastInterstitialIndex, interstitialIndex.get())) {
            int startIndex;
            if (isFailedRetry) {
                if (!isRetried) {
                    isRetried = true;
                    startIndex = lastInterstitialIndex;
                } else {
                    isRetried = false;
                    startIndex = interstitialIndex.get();
                }
            } else {
                startIndex = interstitialIndex.get();
            }
            // The index at or past the list end means no group is left, so the pocket source is
            // tried.
            if (startIndex >= waterfallSize) {
                trackingRequest(Constant.FLOW_ASK_FAIL);
                cancelPlacementTimeout(); // 取消广告位计时
                loadPocketAd();
                return;
            }

            parallelSamePrice(startIndex);
        }
    }

    // 同价并行请求成功
    private void parallelSamePriceSuccess(int id) {
        if (showAdapter == null) {
            trackingRequest(Constant.FLOW_ASK_SUCCESS);
        }

        markAdState(id, AdLoadState.AD_IS_READY_SUCCESS);
        // Same-price success adds the adapter as soon as it reports. The choice among all
        // successes so far is random.
        InterstitialAdapter adapter = findAdapterById(id);
        successAdapterList.add(adapter);
        int adSize = successAdapterList.size();
        if (adSize == 1) {
            showAdapter = adapter;
        } else {
            int adIndex = getRandomAdIndex(0, adSize);
            showAdapter = successAdapterList.get(adIndex);
        }
    }

    /**
     * 根据不同的广告源id，调用不同的广告源
     */
    private void realLoadAd(WaterfallListBean waterfallListBean) {
        String platId = waterfallListBean.getPlatformId();
        LogUtil.i("platformId:" + waterfallListBean.getPlatformId());
        LogUtil.i("adSlotId:" + waterfallListBean.getAdSlotId());
        // The platform id selects the enum constant by name; for example, "3" becomes
        // INTERSTITIAL_PLATFORM_3.
        String enumName = "INTERSTITIAL_PLATFORM_" + platId;
        InterstitialAdapter adapter = null;

        try {
            InterstitialPlatformId value = Enum.valueOf(InterstitialPlatformId.class, enumName);
            String className = value.getClassName();
            LogUtil.i("className:" + className);
            Class<?> adapterClazz = Class.forName(className);
            // newInstance needs a public no-argument constructor. An unknown platform id or any
            // reflection error leaves adapter null.
            adapter = (InterstitialAdapter) adapterClazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Adapters, null ones too, are added on the first pass and replaced on a retry. This keeps
        // list positions aligned with mWaterfalls positions, which the index lookups depend on.
        if (!isPocketAd) {
            if (!isRetried) {
                interstitialAdapterList.add(adapter);
            } else {
                interstitialAdapterList.set(mWaterfalls.indexOf(waterfallListBean), adapter);
            }
        }
        if (adapter != null) {
            // load is called before both listeners are attached.
            adapter.load(mContext, mPlacementId, waterfallListBean);
            adapter.setInterstitialListener(mInterstitialListener);
            adapter.setInterstitialAdapterListener(this);
            if (isPocketAd) {
                // A pocket adapter becomes the show target as soon as it is created, before it has
                // loaded.
                showAdapter = adapter;
            }
        } else {
            // Failure is reported synchronously. In one-by-one mode this moves straight on to the
            // next source inside the same call chain.
            onInterstitialAdapterFailed(waterfallListBean.getId());
        }
    }

    private void samePriceRandom() {
        if (!isAdvancedConfig) {
            return;
        }
        // In same-price mode the choice is made again at show time whenever more than one source
        // has loaded.
        if(mWaterfallInfo.getParallelRequestType() == Constant.PARALLEL_SAME_PRICE && successAdapterList.size() > 1){
            int adSize = successAdapterList.size();
            int adIndex = getRandomAdIndex(0, adSize);
            showAdapter = successAdapterList.get(adIndex);

        }
    }

    // 设置广告位定时
    private void setPlacementTimeout() {
        LogUtil.i("开启广告位计时");
        // The timeout is in seconds; the task runs on the Looper of the thread that started the
        // load.
        int timeout = mWaterfallInfo.getPlacementTimeout();
        mHandler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Does not stop loads already running. It moves the index and the same-price group
                // start past the end so the next failure goes to the pocket ad.
                interstitialIndex.set(waterfallSize);
                lastInterstitialIndex = waterfallSize;
                trackingRequest(Constant.FLOW_ASK_FAIL);
            }
        };
        mHandler.postDelayed(runnable, timeout * 1000L);

    }

    private void trackingRequest(String action) {
        ReportInfo reportInfo = new ReportInfo();
        // Identifiers shared across the SDK are read from shared preferences for every report.
        String requestCode = SPUtil.getInstance(mContext).getString("requestCode");
        String uuid = SPUtil.getInstance(mContext).getString("uuid");
        String appId = SPUtil.getInstance(mContext).getString("appId");

        reportInfo.setRequestCode(requestCode);
        reportInfo.setUuid(uuid);
        reportInfo.setAppId(appId);
        reportInfo.setTestGroupId(mTestGroupId);
        reportInfo.setPlacementId(mPlacementId);
        reportInfo.setGroupId(mGroupId);
        reportInfo.setAdType("interstitial");
        reportInfo.setSceneId("");
        reportInfo.setAction(action);
        TrackingUtil.reportRequest(reportInfo);
    }


    /**
     * 释放广告资源
     */
    public void destroyView() {
        if (null != showAdapter) {
            showAdapter.destroyView();
        }
    }

    /**
     * 广告组是否都请求失败
     */
    public boolean isAllFailed(AdLoadState[] stateList, int start, int end) {
        // Clamps the range to the list. For start 2, end 5 and size 4, only slots 2 and 3 are
        // checked.
        end = Math.min(end, waterfallSize);
        int count = 0;
        for (int i = start; i < end; ++i) {
            if (stateList[i] == AdLoadState.AD_IS_READY_FAILED) {
                ++count;
            }
        }
        // An empty range, where start equals the clamped end, counts as all failed.
        return count == end - start;
    }

    /**
     * 判断广告是否准备好展示
     */
    public boolean isReady() {
        return null != showAdapter && showAdapter.isReady();
    }

    /**
     * 加载广告
     */
    public void loadAd() {
        clearConfig();
        try {
            JSONObject groupConfig = GetWaterfall.groupConfig(mContext, mPlacementId);
            JSONArray waterfallArray = groupConfig.getJSONArray("waterfallList");
            LogUtil.printJson(waterfallArray.toString(), "interstitial loadAd waterfall");
            // waterfallSize comes from the raw JSON array, before Gson mapping.
            waterfallSize = waterfallArray.length();

            // An empty waterfall reports failure and stops; no pocket source is tried.
            if (waterfallSize == 0) {
                trackingRequest(Constant.FLOW_ASK_FAIL);
                return;
            }

            initConfig(groupConfig);

            trackingRequest(Constant.FLOW_ASK);

            // The mode depends on whether GetWaterfall.waterfallInfo returns anything. The timings
            // used in advanced mode come from mWaterfallInfo, parsed from the group config.
            if (GetWaterfall.waterfallInfo(mContext, mPlacementId) == null) {
                loadOneByOne();
            } else {
                loadWithAdvancedConfig();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("interstitial loadAd e:" + e);
        }
    }

    /**
     * 广告加载失败回调
     */
    @Override
    public void onInterstitialAdapterFailed(int id) {
        // Once in the pocket phase, waterfall failures are ignored.
        if(isPocketAd){
            return;
        }
        // Handles a timeout or a group that has already passed the end, before any per-mode step.
        // In same-price mode the index is the group's end, so there only a group start past the end
        // counts.
        if(interstitialIndex.get() >= waterfallSize && (!isAdvancedConfig || mWaterfallInfo.getParallelRequestType() != Constant.PARALLEL_SAME_PRICE || lastInterstitialIndex >= waterfallSize)){
            trackingRequest(Constant.FLOW_ASK_FAIL);
            cancelPlacementTimeout(); // 取消广告位计时
            loadPocketAd();
            return;
        }
        if(!isAdvancedConfig){
            // One-by-one mode: a failure moves to the next position in list order.
            interstitialIndex.getAndIncrement();
            // 瀑布流已全部请求完，转入兜底广告
            if(interstitialIndex.get() >= waterfallSize){
                trackingRequest(Constant.FLOW_ASK_FAIL);
                cancelPlacementTimeout(); // 取消广告位计时
                loadPocketAd();
                return;
            }
            realLoadAd(mWaterfalls.get(interstitialIndex.get()));
        }else{
            if(mWaterfallInfo.getParallelRequestType() == Constant.PARALLEL_REQUEST){
                parallelRequestFailed(id);
            }else{
                parallelSamePriceFailed(id);
            }

        }

    }

    /**
     * 广告加载成功回调
     */
    @Override
    public void onInterstitialAdapterSuccess(int id) {
        if(isPocketAd){
            return;
        }
        // Any waterfall success stops the placement timer.
        cancelPlacementTimeout(); // 取消广告位计时

        if(!isAdvancedConfig){
            // Relies on interstitialAdapterList positions matching mWaterfalls, since the success
            // is assumed to be from the source at the current index.
            showAdapter = interstitialAdapterList.get(interstitialIndex.get());
            // 上报广告数据
            trackingRequest(Constant.FLOW_ASK_SUCCESS);
        }else{
            if(mWaterfallInfo.getParallelRequestType() == Constant.PARALLEL_REQUEST){
                parallelRequestSuccess(id);
            }else{
                parallelSamePriceSuccess(id);
            }
        }
    }

    /**
     * 广告自动加载
     **/
    @Override
    public void onInterstitialAutoLoad() {
        // Only auto instances reload; loadAd starts the whole waterfall again from the first
        // source.
        if (isAutoLoad) {
            loadAd();
        }
    }


    /**
     * 设置广告回调
     */
    public void setInterstitialListener(InterstitialListener interstitialListener) {
        mInterstitialListener = interstitialListener;
    }

    /**
     * 设置是否广告自动加载
     */
    public void setIsAutoLoad(boolean isAutoLoad) {
        this.isAutoLoad = isAutoLoad;
    }

    /**
     * 展示广告
     */
    public void show(Activity activity) {
        if (null != showAdapter) {
            // In same-price mode the shown adapter may be re-chosen at random here.
            samePriceRandom();
            showAdapter.show(activity);
            // 上报广告展示数据
            trackingRequest(Constant.AD_TRIGER_SHOW);
        }
    }

}
