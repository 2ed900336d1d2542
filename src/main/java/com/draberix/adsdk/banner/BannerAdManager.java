/*
 * Loads banner ads for one placement by walking a waterfall of network entries read from the group
 * config, and shows the view of one loaded adapter inside this FrameLayout. loadAd resets state,
 * reads the config through GetWaterfall, then either loads entries one at a time or, when
 * waterfall info exists, loads groups in parallel (a fixed count, or a run of equal-priced
 * entries) under a placement timer. Adapters report back through onBannerAdapterSuccess and
 * onBannerAdapterFailed. Successes pick showAdapter, and running out of entries switches to the
 * first fallback entry. addBannerView puts showAdapter's view on screen and, in advanced mode,
 * starts an auto-refresh loop that reloads and shows again, while each step sends a tracking
 * report.
 */
package com.draberix.adsdk.banner;

import android.content.Context;
import android.os.Handler;
import android.widget.FrameLayout;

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

public class BannerAdManager extends FrameLayout implements BannerAdapterListener {
    /**
     * 当前优先级遍历索引
     */
    private AtomicInteger bannerIndex = new AtomicInteger(0);
    /**
     * 上一个相同价格banner的Index
     */
    private int lastBannerIndex = 0;
    private final Context mContext;
    /**
     * Passed to every adapter's load call and copied into every tracking report.
     */
    private String mPlacementId;
    /**
     * Fallback entries used after the main list runs out; only the entry at position 0 is ever
     * loaded.
     */
    private List<WaterfallListBean> mPocketWaterfalls;
    /**
     * Main entries in config order. Positions here match positions in bannerAdapterList and
     * adLoadStateList, which is what lets ids be turned into indices.
     */
    private List<WaterfallListBean> mWaterfalls;
    /**
     * Taken from the group config. initAdvancedConfig replaces a null with built-in defaults, so
     * advanced-mode code can read it without checks.
     */
    private WaterfallInfoBean mWaterfallInfo;
    /**
     * Not called here; it is handed to each adapter after its load starts, so it must be set
     * before loadAd to reach the adapters.
     */
    private BannerListener mBannerListener;
    private String mTestGroupId;
    /**
     * Both group ids stay null until the first non-empty config is read, and are sent with every
     * tracking report.
     */
    private String mGroupId;
    /**
     * 配置的瀑布流的个数
     */
    private int waterfallSize;
    /**
     * banner 成功的Adapter
     */
    private List<BannerAdapter> successAdapterList;
    /**
     * 需要展示的Adapter
     */
    private BannerAdapter showAdapter;
    /**
     * 正在展示的Adapter
     */
    private BannerAdapter shownAdapter;
    /**
     * banner 已经load的 Adapter
     */
    private List<BannerAdapter> bannerAdapterList;
    /**
     * 已经加载的状态列表
     */
    private AdLoadState[] adLoadStateList;
    /**
     * 是否进行过失败重试
     */
    private boolean isRetried;
    /**
     * 是否开启高级配置
     */
    private boolean isAdvancedConfig = false;
    /**
     * 是否开启失败重试
     */
    private boolean isFailedRetry;
    /**
     * 是否在请求兜底广告
     */
    private boolean isPocketAd;
    /**
     * 广告位定时器
     */
    private Handler mHandler;
    /**
     * Placement timeout task posted on mHandler; cancelPlacementTimeout removes it by this
     * reference.
     */
    private Runnable runnable;
    /**
     * 自动刷新定时器
     */
    private Handler autoRefreshHandler;
    /**
     * Pending auto-refresh cycle, kept so a new cycle or destroyView can remove it.
     */
    private Runnable autoRefreshRunnable;

    public BannerAdManager(Context context, String placementId) {
        super(context);
        mContext = context;
        mPlacementId = placementId;
    }

    /**
     * 清除数据
     */
    private void clearConfig() {
        // Stops a timer left from an earlier round, which would otherwise push bannerIndex to the
        // end of the new waterfall.
        cancelPlacementTimeout();
        // bannerIndex and lastBannerIndex belong to this BannerAdManager instance.
        bannerIndex.set(0);
        lastBannerIndex = 0;

        // With showAdapter null, isReady returns false until a new success. shownAdapter is kept
        // so addView can still destroy the view on screen.
        showAdapter = null;
        isPocketAd = false;

        // 清除所有的load状态
        if (adLoadStateList != null) {
            for (int i = 0; i < adLoadStateList.length; i++) {
                adLoadStateList[i] = AdLoadState.UN_LOAD;
            }
        }
        if (bannerAdapterList != null) {
            bannerAdapterList.clear();
        }
        if (successAdapterList != null) {
            successAdapterList.clear();
        }
    }

    /**
     * 根据json配置创建数据
     *
     * @param groupConfig 广告参数对象
     */
    private void initConfig(JSONObject groupConfig) {
        // The JSON is parsed again into beans. waterfallSize comes from the raw "waterfallList"
        // array, so the two must have the same length for index lookups to line up.
        GroupConfigBean bean = new Gson().fromJson(groupConfig.toString(), GroupConfigBean.class);
        // banner的瀑布流列表
        mWaterfalls = bean.getWaterfallList();
        // banner的兜底瀑布流列表
        mPocketWaterfalls = bean.getPocketWaterfallList();
        // banner的高级配置
        mWaterfallInfo = bean.getWaterfallInfo();
        // 测试的组id
        mTestGroupId = bean.getTestGroupId();
        // 普通的组id
        mGroupId = bean.getGroupId();
        // 加载Adapter的列表
        bannerAdapterList = new ArrayList<>();
    }

    /**
     * 实际执行的加载广告的方法
     *
     * @param bean 广告配置
     */
    private void realLoadAd(final WaterfallListBean bean) {
        LogUtil.i(bannerIndex + " 正在加载广告的platformId: " + bean.getPlatformId());
        LogUtil.i(bannerIndex + " 正在加载广告的adSlotId: " + bean.getAdSlotId());
        String platformId = bean.getPlatformId();
        String className = null;
        // Example: platformId "3" becomes BANNER_PLATFORM_3. An id such as "12" has no constant
        // and lands in the catch.
        String platformName = "BANNER_PLATFORM_" + platformId;
        BannerAdapter adapter = null;
        try {
            // A platformId with no matching BANNER_PLATFORM_ constant makes valueOf throw
            // IllegalArgumentException, which ends in the catch below like a missing class.
            BannerPlatformId enumPlatformId = Enum.valueOf(BannerPlatformId.class, platformName);
            className = enumPlatformId.getClassName();
            LogUtil.i("banner className:" + className);
            // Adapter classes are loaded by name and need a public no-argument constructor. On any
            // failure adapter stays null and the entry counts as failed.
            Class<?> clazz = Class.forName(className);
            adapter = (BannerAdapter) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 记录已经load的adapter: null ones too, added on the first pass and replaced on a retry, so
        // list positions keep matching the waterfall.
        if (!isPocketAd) {
            if (!isRetried) {
                // bannerAdapterList must be filled in config order on the first pass, which the
                // sequential and parallel loaders both keep by calling in index order.
                bannerAdapterList.add(adapter);
            } else {
                bannerAdapterList.set(mWaterfalls.indexOf(bean), adapter);
            }
        }
        if (adapter != null) {
            // Fallback adapters are tracked only through showAdapter. The main-list adapters are
            // found later by index in bannerAdapterList.
            adapter.load(mContext, mPlacementId, bean);
            adapter.setBannerListener(mBannerListener);
            adapter.setBannerAdapterListener(this);
            if (isPocketAd) {
                // A fallback adapter becomes showAdapter as soon as its load starts, before any
                // success. Its callbacks are ignored because isPocketAd is set.
                showAdapter = adapter;
            }
        } else {
            // The failure is reported synchronously, so in sequential mode this recurses straight
            // into the next entry.
            onBannerAdapterFailed(bean.getId());
        }
    }

    /**
     * 全部失败
     *
     * @param states adapter加载状态的列表
     * @param start  开始的index
     * @param end    结束的index
     */
    public boolean isAllFailed(AdLoadState[] states, int start, int end) {
        // Counts failed entries in [start, end) after clamping end to waterfallSize. Example:
        // start 3, end 6, size 5 checks 3 and 4 and returns true only if both failed. An empty
        // range returns true.
        int num = 0;
        end = Math.min(end, waterfallSize);
        for (int i = start; i < end; i++) {
            if (states[i] == AdLoadState.AD_IS_READY_FAILED) {
                num++;
            }
        }
        return num == end - start;
    }

    @Override
    public void onBannerAdapterSuccess(int id) {
        // The fallback adapter was already chosen in realLoadAd, so its success needs no handling.
        if (isPocketAd) {
            return;
        }
        // Any success stops the placement timer, so a late timeout cannot force the no-fill path.
        cancelPlacementTimeout();
        // 非高级配置，成功展示
        if (!(isAdvancedConfig)) {
            // In sequential mode only one entry loads at a time, so the entry at bannerIndex is
            // the one that succeeded and id is not needed.
            showAdapter = bannerAdapterList.get(bannerIndex.get());
            // banner 请求成功的 埋点
            trackingRequest(Constant.FLOW_ASK_SUCCESS);
        }
        // 并行请求的情况
        else {
            int type = mWaterfallInfo.getParallelRequestType();
            // 按照固定数量并行请求
            if (type == Constant.PARALLEL_REQUEST) {
                parallelRequestSuccess(id);
            }
            // 按照上一个和下一个价格相同进行请求，且是相同价格的并行请求
            else {
                parallelSamePriceSuccess(id);
            }
        }
    }

    @Override
    public void onBannerAdapterFailed(int id) {
        if (isPocketAd) {
            return;
        }
        // The placement timeout sets bannerIndex to waterfallSize, so a failure arriving after it
        // is reported as no fill ("9") and goes to the fallback list. In same-price mode
        // bannerIndex is the group's end, so there only a group start past the end counts.
        if (bannerIndex.get() >= waterfallSize && (!isAdvancedConfig || mWaterfallInfo.getParallelRequestType() != Constant.PARALLEL_SAME_PRICE || lastBannerIndex >= waterfallSize)) {
            // banner 请求无填充的 埋点
            trackingRequest(Constant.FLOW_ASK_FAIL);
            cancelPlacementTimeout();
            loadPocketAd();
            return;
        }
        if (!(isAdvancedConfig)) {
            // Example with 2 entries: entry 0 fails and entry 1 loads. When entry 1 fails the
            // index reaches 2, and the recursive call takes the no-fill branch and loads the
            // fallback.
            bannerIndex.getAndIncrement();
            // 已遍历完所有瀑布流，按无填充处理
            if (bannerIndex.get() >= waterfallSize) {
                onBannerAdapterFailed(id);
                return;
            }
            // realLoadAd may call back into this method before returning when the adapter can't be
            // created.
            realLoadAd(mWaterfalls.get(bannerIndex.get()));
        }
        // 并行请求
        else {
            int type = mWaterfallInfo.getParallelRequestType();
            // 按照固定数量并行请求
            if (type == Constant.PARALLEL_REQUEST) {
                parallelRequestFailed(id);
            }
            // 按照上一个和下一个价格相同进行并行请求
            else {
                parallelSamePriceFailed(id);
            }
        }
    }

    public void setBannerListener(BannerListener bannerListener) {
        mBannerListener = bannerListener;
    }

    /**
     * Becomes true only once an adapter has been picked and reports ready. Otherwise the report
     * says fail only when the state list exists and every entry in it is marked failed.
     */
    public boolean isReady() {
        if (showAdapter != null) {
            return showAdapter.isReady();
        }
        trackingRequest(adLoadStateList != null && isAllFailed(adLoadStateList, 0, waterfallSize) ? Constant.AD_ISREADY_FAIL : Constant.AD_ISREADY_ING);
        return false;
    }

    /**
     * 获取瀑布流，加载广告
     */
    public void loadAd() {
        // Each load starts from a reset, which is how the auto-refresh loop reuses this method.
        clearConfig();
        try {
            // A config without "waterfallList" throws JSONException here. It is caught below, so
            // nothing loads and no report is sent.
            JSONObject groupConfig = GetWaterfall.groupConfig(mContext, mPlacementId);
            JSONArray jsonArray = groupConfig.getJSONArray("waterfallList");
            LogUtil.printJson(jsonArray.toString(), "banner loadAd waterfall");
            waterfallSize = jsonArray.length();
            // An empty waterfall sends one failure report and tries no fallback.
            if (waterfallSize == 0) {
                trackingRequest(Constant.FLOW_ASK_FAIL);
            } else {
                initConfig(groupConfig);
                // 有填充的请求 埋点
                trackingRequest(Constant.FLOW_ASK);
                // 获取高级配置成功，开启高级配置
                if (GetWaterfall.waterfallInfo(mContext, mPlacementId) != null) {
                    loadWithAdvancedConfig();
                }
                // 获取高级配置失败，顺序加载广告
                else {
                    loadOneByOne();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启高级配置
     */
    private void loadWithAdvancedConfig() {
        LogUtil.i("开启了并行请求配置");
        isAdvancedConfig = true;
        // The chosen mode is saved under "isActivateWaterfallSetting" for code outside this class
        // to read.
        SPUtil.getInstance(mContext).put("isActivateWaterfallSetting", isAdvancedConfig);
        // 初始化高级配置下的数据
        initAdvancedConfig();
        int parallelRequestType = mWaterfallInfo.getParallelRequestType();
        // 开启广告位定时
        setPlacementTimeout();
        // 按照固定数量进行多条线程请求
        if (parallelRequestType == Constant.PARALLEL_REQUEST) {
            parallelRequestAd();
        }
        // 按照上一个和下一个价格相同进行并行请求
        else if (parallelRequestType == Constant.PARALLEL_SAME_PRICE) {
            // bannerIndex is 0 here because clearConfig just reset it, so the first equal-price
            // run starts at the top.
            parallelSamePrice(bannerIndex.get());
        }
    }

    /**
     * 顺序加载广告
     */
    private void loadOneByOne() {
        isAdvancedConfig = false;
        SPUtil.getInstance(mContext).put("isActivateWaterfallSetting", isAdvancedConfig);
        // Starts with the first entry. Each failure moves bannerIndex forward by one.
        realLoadAd(mWaterfalls.get(bannerIndex.get()));
    }

    /**
     * 初始化高级配置
     */
    private void initAdvancedConfig() {
        // json的情况，获取配置失败，默认配置
        if (mWaterfallInfo == null) {
            // Defaults apply only when the config carries no waterfall info. Times are in seconds:
            // a 900 s placement timeout and a 5 s refresh.
            mWaterfallInfo = new WaterfallInfoBean();
            mWaterfallInfo.setAutoRefreshTime(5);
            mWaterfallInfo.setPlacementTimeout(900);
            mWaterfallInfo.setSourceTimeout(5);
        }
        SPUtil.getInstance(mContext).put("sourceTimeout", mWaterfallInfo.getSourceTimeout());
        // 是否配置失败重试
        int failedRetry = mWaterfallInfo.getIsFailedRetry();
        // Only the value 1 turns retry on; any other value turns it off.
        if (failedRetry == 1) {
            isFailedRetry = true;
        } else {
            isFailedRetry = false;
        }
        isRetried = false;
        isPocketAd = false;
        // success加载成功的列表
        successAdapterList = new ArrayList<>();
        // 初始化每个广告的加载状态
        adLoadStateList = new AdLoadState[waterfallSize];
        for (int i = 0; i < waterfallSize; i++) {
            adLoadStateList[i] = AdLoadState.UN_LOAD;
        }
    }

    /**
     * 固定数量并行执行
     */
    private void parallelRequestAd() {
        LogUtil.i("固定数量并行请求");
        int parallelRequestNumbers = mWaterfallInfo.getParallelRequestNumbers();
        // A count of 0 loads nothing. Only the placement timer runs, and it sends a failure report
        // when it fires.
        if (parallelRequestNumbers == 0) {
            return;
        }
        // Example: with a count of 3 and bannerIndex 0, entries 0, 1 and 2 load together.
        loadParallelGroup(bannerIndex.get(), bannerIndex.get() + parallelRequestNumbers);
    }

    /**
     * 从start开始，到end结束，并行加载广告
     *
     * @param start 开始的index
     * @param end   结束的index
     */
    private void loadParallelGroup(int start, int end) {
        // States are reset before loading because realLoadAd can mark an entry failed
        // synchronously. Resetting afterwards would erase that mark, and on a retry the old
        // failure marks would make isAllFailed fire too early.
        Arrays.fill(adLoadStateList, start, Math.min(end, waterfallSize), AdLoadState.UN_LOAD);
        for (int i = start; i < end && i < waterfallSize; i++) {
            realLoadAd(mWaterfalls.get(i));
        }
    }

    /**
     * 固定数量并行请求线程失败
     */
    private void parallelRequestFailed(int id) {
        markAdState(id, AdLoadState.AD_IS_READY_FAILED);
        // 配置的并行数量
        int parallelRequestNumbers = mWaterfallInfo.getParallelRequestNumbers();
        // end may pass waterfallSize; isAllFailed clamps it.
        int end = bannerIndex.get() + parallelRequestNumbers;
        // Example with a count of 3 and retry on: when 0–2 all fail, the same group is loaded
        // again; when it all fails a second time, the index moves to 3 and entries 3–5 load.
        // Without retry it moves on at once. Past the last group the fallback list is loaded.
        if (isAllFailed(adLoadStateList, bannerIndex.get(), end)) {
            if (isFailedRetry) {
                if (!isRetried) {
                    isRetried = true;
                } else {
                    isRetried = false;
                    bannerIndex.set(bannerIndex.get() + parallelRequestNumbers);
                }
            } else {
                bannerIndex.set(bannerIndex.get() + parallelRequestNumbers);
            }
            if (bannerIndex.get() >= waterfallSize) {
                trackingRequest(Constant.FLOW_ASK_FAIL);
                cancelPlacementTimeout();
                loadPocketAd();
                return;
            }
            loadParallelGroup(bannerIndex.get(), bannerIndex.get() + parallelRequestNumbers);
        }
    }

    private void loadPocketAd() {
        // Set even when no fallback exists, so later callbacks from main-list adapters are ignored
        // from here on.
        isPocketAd = true;
        if (mPocketWaterfalls == null || mPocketWaterfalls.size() == 0) {
            return;
        }
        // The delay is in seconds (none without waterfall info), and only the first fallback entry
        // is ever tried.
        final int pocketRequestTime = mWaterfallInfo == null ? 0 : mWaterfallInfo.getPocketRequestTime();
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                realLoadAd(mPocketWaterfalls.get(0));
            }
        }, pocketRequestTime * 1000L);
        LogUtil.i("加载兜底广告");
    }

    /**
     * 固定数量并行请求，目前线程标记为成功, 显示出来，其他线程标记为不显示
     */
    private void parallelRequestSuccess(int id) {
        // 当未获得需要显示的adapter的时候，表示第一个加载成功，是banner 请求成功的 埋点
        if (showAdapter == null) {
            trackingRequest(Constant.FLOW_ASK_SUCCESS);
        }
        // Scans the current group in config order and takes the first entry marked successful,
        // plus any later successes in that entry's equal-price run. One of the collected adapters
        // is then picked at random.
        markAdState(id, AdLoadState.AD_IS_READY_SUCCESS);
        int parallelRequestNumbers = mWaterfallInfo.getParallelRequestNumbers();
        int end = bannerIndex.get() + parallelRequestNumbers;
        for (int i = bannerIndex.get(); i < end && i < waterfallSize; i++) {
            if (adLoadStateList[i] == AdLoadState.AD_IS_READY_SUCCESS) {
                BannerAdapter adapter = bannerAdapterList.get(i);
                // successAdapterList is not emptied between callbacks, so each success appends
                // again before the random pick.
                successAdapterList.add(adapter);
                // 寻找当前优先级的最后一级
                int lastPriority = getEnd(i);
                for (int j = i + 1; j < lastPriority; j++) {
                    if (adLoadStateList[j] == AdLoadState.AD_IS_READY_SUCCESS) {
                        successAdapterList.add(bannerAdapterList.get(j));
                    }
                }
                // 从相同价格的成功的广告中随机取一条展示
                int successSize = successAdapterList.size();
                if (successSize == 1) {
                    showAdapter = adapter;
                } else {
                    showAdapter = successAdapterList.get(getRandomAdIndex(0, successSize));
                }
                break;
            }
        }
    }

    /**
     * 是否开启的瀑布流广告位定时
     */
    private void setPlacementTimeout() {
        LogUtil.i("开启广告位计时");
        // Seconds, converted to milliseconds below.
        int timeout = mWaterfallInfo.getPlacementTimeout();
        // Bound to the calling thread's Looper, like the other handlers here.
        mHandler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // This does not stop loads already in flight. It only makes the next failure
                // callback take the no-fill branch, in same-price mode too.
                bannerIndex.set(waterfallSize);
                lastBannerIndex = waterfallSize;
                // banner 请求超时的 埋点
                trackingRequest(Constant.FLOW_ASK_FAIL);
            }
        };
        mHandler.postDelayed(runnable, timeout * 1000L);
    }

    /**
     * 是否关闭的瀑布流广告位定时
     */
    private void cancelPlacementTimeout() {
        LogUtil.i("取消广告位计时");
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
    }

    /**
     * 按照上一个和下一个价格相同进行请求
     */
    private void parallelSamePrice(int index) {
        // lastBannerIndex holds the run's first index and bannerIndex its exclusive end. Example:
        // prices 5, 5, 3 from index 0 give end 2, so entries 0 and 1 load and bannerIndex becomes
        // 2.
        lastBannerIndex = index;
        int end = getEnd(index);
        bannerIndex.set(end);
        // Reset before loading for the same reason as in loadParallelGroup.
        Arrays.fill(adLoadStateList, index, Math.min(end, waterfallSize), AdLoadState.UN_LOAD);
        for (int i = index; i < end && i < waterfallSize; i++) {
            realLoadAd(mWaterfalls.get(i));
        }
    }

    /**
     * 上一个和下一个相同价格并行加载其中一个失败状态
     */
    private void parallelSamePriceFailed(int id) {
        markAdState(id, AdLoadState.AD_IS_READY_FAILED);
        // The run being judged is [lastBannerIndex, bannerIndex), the range set by
        // parallelSamePrice.
        if (isAllFailed(adLoadStateList, lastBannerIndex, bannerIndex.get())) {
            int startIndex;
            if (isFailedRetry) {
                if (!isRetried) {
                    isRetried = true;
                    // Retry reloads the same run; otherwise the next run starts at the old end, or
                    // the fallback list is loaded after the last run.
                    startIndex = lastBannerIndex;
                } else {
                    isRetried = false;
                    startIndex = bannerIndex.get();
                }
            } else {
                startIndex = bannerIndex.get();
            }
            if (startIndex >= waterfallSize) {
                trackingRequest(Constant.FLOW_ASK_FAIL);
                cancelPlacementTimeout();
                loadPocketAd();
                return;
            }
            parallelSamePrice(startIndex);
        }
    }

    /**
     * 按照价格是否相同来处理一条广告获取成功
     */
    private void parallelSamePriceSuccess(int id) {
        // 当未获得需要显示的adapter的时候，表示第一个加载成功，是banner 请求成功的 埋点
        if (showAdapter == null) {
            trackingRequest(Constant.FLOW_ASK_SUCCESS);
        }
        markAdState(id, AdLoadState.AD_IS_READY_SUCCESS);
        // Unlike the fixed-count path, every success here is collected, and the shown adapter is
        // re-picked at random among all of them.
        BannerAdapter adapter = findAdapterById(id);
        successAdapterList.add(adapter);
        int successSize = successAdapterList.size();
        if (successSize == 1) {
            showAdapter = adapter;
        } else {
            showAdapter = successAdapterList.get(getRandomAdIndex(0, successSize));
        }
    }

    /**
     * 遍历列表找到对应广告位的adapter
     */
    private BannerAdapter findAdapterById(int id) {
        // An id not found in the list leaves index at 0, so the adapter at position 0 is returned.
        int index = 0;
        for (WaterfallListBean bean : mWaterfalls) {
            if (bean.getId() == id) {
                index = mWaterfalls.indexOf(bean);
                break;
            }
        }
        return bannerAdapterList.get(index);
    }

    /**
     * 遍历列表找到当前最后一个相同价格的Index
     */
    private int getEnd(int start) {
        // Returns the exclusive end of the run of equal prices starting at start, compared with
        // exact float equality. Example: prices 5, 5, 3 give getEnd(0) = 2 and getEnd(2) = 3.
        float price = mWaterfalls.get(start).getPrice();
        int end = start + 1;
        while (end < waterfallSize && price == mWaterfalls.get(end).getPrice()) {
            end++;
        }
        return end;
    }

    /**
     * 获取范围内的随机值
     */
    private int getRandomAdIndex(int min, int max) {
        Random random = new Random();
        // Returns a value in [min, max). Random.nextInt throws IllegalArgumentException unless max
        // is greater than min, and callers only pass a size of at least 1.
        return random.nextInt(max - min) + min;
    }

    /**
     * 保存当前广告位是否加载成功
     */
    private void markAdState(int id, AdLoadState adLoadState) {
        // Marks only the first entry with this id. An unknown id changes nothing.
        for (int i = 0; i < waterfallSize; i++) {
            if (mWaterfalls.get(i).getId() == id) {
                adLoadStateList[i] = adLoadState;
                break;
            }
        }
    }

    /**
     * 按照上一个和下一个价格相同进行并行请求多个相同价格，并随机展示价格相同的一条
     */
    private void samePriceRandom() {
        // 非高级配置
        if (!isAdvancedConfig) {
            return;
        }
        int type = mWaterfallInfo.getParallelRequestType();
        if (type == Constant.PARALLEL_SAME_PRICE) {
            // Re-picks at every show, so each refresh may show a different one of the equal-priced
            // successes.
            if (successAdapterList.size() > 1) {
                int adIndex = getRandomAdIndex(0, successAdapterList.size());
                showAdapter = successAdapterList.get(adIndex);
            }
        }
    }

    public void addBannerView() {
        addView();
    }

    /**
     * 添加广告视图，启动自动刷新
     */
    private void addView() {
        // Old views are removed first, so when nothing is ready the layout is left empty.
        removeAllViews();
        if (showAdapter == null || showAdapter.getView() == null) {
            return;
        }
        samePriceRandom();
        // FrameLayout.addView(View), not this no-argument method.
        addView(showAdapter.getView());
        // The adapter shown before is off screen now, so it is destroyed.
        if (shownAdapter != null && shownAdapter != showAdapter) {
            shownAdapter.destroyView();
        }
        shownAdapter = showAdapter;
        // banner 展示 埋点
        trackingRequest(Constant.AD_TRIGER_SHOW);
        // Only advanced mode refreshes on its own. Sequential mode shows once per addBannerView
        // call.
        if (isAdvancedConfig) {
            activateAutoRefresh();
        }
    }

    /**
     * 启动自动刷新
     */
    private void activateAutoRefresh() {
        // Each cycle restarts loading now, then shows whatever showAdapter holds `time` seconds
        // later. That addView calls back into this method, so the cycle repeats until destroyView
        // removes the pending runnable. When the new load has not succeeded by then, the shown
        // ad stays and the next cycle starts. A cycle still pending is replaced, not doubled.
        int time = mWaterfallInfo.getAutoRefreshTime();
        if (autoRefreshHandler != null && autoRefreshRunnable != null) {
            autoRefreshHandler.removeCallbacks(autoRefreshRunnable);
        }
        // The refresh interval comes from waterfall info in seconds. The default is 5 when the
        // config has none.
        autoRefreshHandler = new Handler();
        LogUtil.i("自动刷新横幅，每隔" + time + "s刷新");
        // loadAd clears showAdapter, so the runnable shows a view only if the new round has
        // succeeded by the time it runs.
        loadAd();
        autoRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (showAdapter == null || showAdapter.getView() == null) {
                    activateAutoRefresh();
                } else {
                    addView();
                }
            }
        };
        autoRefreshHandler.postDelayed(autoRefreshRunnable, time * 1000L);
    }

    /**
     * 销毁视图
     * 需要在所有之后的操作之后执行
     */
    public void destroyView() {
        // Destroys both the picked and the on-screen adapter when they differ, then stops any
        // pending refresh cycle.
        if (showAdapter != null) {
            showAdapter.destroyView();
        }
        if (shownAdapter != null && shownAdapter != showAdapter) {
            shownAdapter.destroyView();
        }
        if (autoRefreshHandler != null && autoRefreshRunnable != null) {
            autoRefreshHandler.removeCallbacks(autoRefreshRunnable);
        }
    }

    /**
     * 用来兼容原始对接的方式
     */
    public BannerAdManager getView() {
        // Returns this same instance; no view is added.
        return this;
    }

    /**
     * 埋点
     */
    private void trackingRequest(String action) {
        ReportInfo reportInfo = new ReportInfo();
        // App-level ids are read from SPUtil on every report, so values stored after construction
        // are still picked up.
        String requestCode = SPUtil.getInstance(mContext).getString("requestCode");
        String uuid = SPUtil.getInstance(mContext).getString("uuid");
        String appId = SPUtil.getInstance(mContext).getString("appId");
        reportInfo.setRequestCode(requestCode);
        reportInfo.setUuid(uuid);
        reportInfo.setAppId(appId);
        reportInfo.setPlacementId(mPlacementId);
        reportInfo.setTestGroupId(mTestGroupId);
        reportInfo.setGroupId(mGroupId);
        reportInfo.setAdType("banner");
        reportInfo.setSceneId("");
        reportInfo.setAction(action);
        TrackingUtil.reportRequest(reportInfo);
    }
}
