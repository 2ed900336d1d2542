/*
 * Runs a rewarded-ad waterfall for one placement. loadAd reads the group config, then requests the
 * entries one at a time or, when an advanced config exists, in fixed-size or equal-price parallel
 * groups. realLoadAd turns each entry into a RewardedAdapter by reflection, and the adapters
 * report back through onRewardAdapterSuccess and onRewardAdapterFailed, which choose showAdapter
 * or move the cursor rewardedIndex. Once the waterfall is used up, a pocket ad is requested after
 * a delay and becomes showAdapter. rewardedAdapterList, mWaterfalls and adLoadStateList share
 * indices, and loadAd must run before isReady or show can find an ad.
 */
package com.draberix.adsdk.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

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

public class RewardedManager implements RewardAdapterListener {

    /**
     * Comes from the advanced config's isFailedRetry == 1; when true, each group that fails
     * completely is requested a second time before the cursor moves on.
     */
    private boolean isFailedRetry;
    private boolean isAutoLoad;
    /**
     * True while the current group is on its second attempt; it also makes realLoadAd replace
     * adapters in place instead of appending them.
     */
    private boolean isRetried;
    /**
     * Once set, adapter callbacks are ignored and newly created adapters are not recorded in
     * rewardedAdapterList.
     */
    private boolean isPocketAd;
    /**
     * Adapters that loaded in advanced mode; showAdapter is drawn at random from them.
     */
    private List<RewardedAdapter> successAdapterList;

    /**
     * Load state for each waterfall index, allocated only in advanced mode.
     */
    private AdLoadState[] adLoadStateList;
    /**
     * Each manager instance has its own cursor, which only its own loadAd resets.
     */
    private AtomicInteger rewardedIndex = new AtomicInteger(0);
    /**
     * Start of the current equal-price group, while rewardedIndex holds its exclusive end.
     */
    private int lastRewardedIndex = 0;

    private Context mContext;
    private String mPlacementId;

    /**
     * The adapter that isReady, show and destroyView act on; it is null until a load succeeds or
     * the pocket ad is requested.
     */
    private RewardedAdapter showAdapter;

    private RewardedListener mRewardedListener;

    /**
     * Placement timer, created in setPlacementTimeout and removed in cancelPlacementTimeout.
     */
    private Handler mHandler;
    private Runnable runnable;

    /**
     * Length of the JSON waterfallList from the last loadAd; it bounds every index loop in this
     * class.
     */
    private int waterfallSize;
    /**
     * One adapter, or null, for each requested entry, in mWaterfalls order.
     */
    private List<RewardedAdapter> rewardedAdapterList;
    private List<WaterfallListBean> mWaterfalls;
    private List<WaterfallListBean> mPocketWaterfalls;
    private boolean isAdvancedConfig = false;
    private WaterfallInfoBean mWaterfallInfo;

    private String mTestGroupId;
    private String mGroupId;

    public RewardedManager(Context context, String placementId) {
        LogUtil.i("RewardedManager");
        this.mContext = context;
        this.mPlacementId = placementId;
    }

    public void setIsAutoLoad(boolean isAutoLoad) {
        this.isAutoLoad = isAutoLoad;
    }

    public void destroyView() {
        if (showAdapter != null) {
            showAdapter.destroyView();
        }
    }

    /**
     * 全部失败
     *
     * @param states 状态列表
     * @param first 第一个判断位置
     * @param end   最后一个判断位置
     * @return true：全部失败
     */
    public boolean isAllFailed(AdLoadState[] states, int first, int end) {
        // Clamps end so that a group running past the list counts only entries that exist; e.g.
        // first 4, end 8 and waterfallSize 6 check indices 4 and 5, and both must have failed.
        end = Math.min(end, waterfallSize);
        int num = 0;

        for (int i = first; i < end; i++) {
            if (states[i] == AdLoadState.AD_IS_READY_FAILED) {
                num++;
            }
        }
        return num == end - first;
    }

    public boolean isReady() {
        if (showAdapter != null) {
            return showAdapter.isReady();
        }
        return false;
    }

    /**
     * loadAd
     * 1、广告请求前清空所有的配置项数据
     * 2、未配置进阶配置的广告请求，一个一个的请求广告
     * 3、配置进阶配置的广告请求，识别并行配置项数据，采取相应的配置流程
     */
    public void loadAd() {
        // Clears the previous run, including a pending placement timer, so the walk restarts at
        // index 0.
        clearConfig();
        LogUtil.i("reward loadAD：");
        try {
            JSONObject jsonObject = GetWaterfall.groupConfig(mContext, mPlacementId);
            JSONArray waterfall = jsonObject.getJSONArray("waterfallList");
            LogUtil.printJson(waterfall.toString(), "rewardVideo loadAd waterfallList");
            waterfallSize = waterfall.length();
            // An empty waterfall is reported as a failed request and nothing is loaded, not even
            // the pocket ad.
            if (waterfallSize == 0) {
                trackingRequest(Constant.FLOW_ASK_FAIL);
                return;
            }
            // Must run before trackingRequest, because the report reads the group ids set here.
            initConfig(jsonObject);
            trackingRequest(Constant.FLOW_ASK);

            //  读取高级配置；不启用高级配置的加载
            if (GetWaterfall.waterfallInfo(mContext, mPlacementId) == null) {
                loadOneByOne();
            } else { // 启用高级配置的加载
                loadWithAdvancedConfig();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("reward loadAD：" + e);
        }
    }

    public void setRewardedListener(RewardedListener rewardedListener) {
        mRewardedListener = rewardedListener;
    }

    /**
     * 初始化高级配置数据，如果接口未下发此项数据，进行设置默认值
     */
    private void initAdvancedConfig() {
        // Defaults: placement timeout 900 and source timeout 5; setPlacementTimeout multiplies the
        // placement value by 1000, so 900 means 900 seconds.
        if (mWaterfallInfo == null) {
            mWaterfallInfo = new WaterfallInfoBean();
            mWaterfallInfo.setPlacementTimeout(900);
            mWaterfallInfo.setSourceTimeout(5);
        }
        SPUtil.getInstance(mContext).put("sourceTimeout", mWaterfallInfo.getSourceTimeout());
        isFailedRetry = mWaterfallInfo.getIsFailedRetry() == 1;
        isRetried = false;
        isPocketAd = false;
        successAdapterList = new ArrayList<>();
        // Every entry starts as UN_LOAD, so isAllFailed and the success scan begin from a clean
        // array.
        adLoadStateList = new AdLoadState[waterfallSize];
        for (int i = 0; i < waterfallSize; i++) {
            adLoadStateList[i] = AdLoadState.UN_LOAD;
        }
    }

    /**
     * 初始化广告配置请求之后返回的配置数据
     * 1、瀑布流次级广告的配置数据-waterfallList
     * 2、兜底广告配置数据-pocketWaterfallList
     * 3、高级配置项数据-waterfallInfo
     * 4、测试组 id-testGroupId
     * 5、组 id-groupId
     *
     * @param jsonObject 接口返回的配置项
     */
    private void initConfig(JSONObject jsonObject) {
        Gson gson = new Gson();
        // waterfallSize comes from the JSON array while mWaterfalls comes from this bean; the
        // index loops assume both have the same length.
        GroupConfigBean groupConfigBean = gson.fromJson(jsonObject.toString(), GroupConfigBean.class);
        mWaterfalls = groupConfigBean.getWaterfallList();
        mPocketWaterfalls = groupConfigBean.getPocketWaterfallList();
        mWaterfallInfo = groupConfigBean.getWaterfallInfo();
        mTestGroupId = groupConfigBean.getTestGroupId();
        mGroupId = groupConfigBean.getGroupId();
        rewardedAdapterList = new ArrayList<>();
    }

    /**
     * 未启用进阶配置的广告加载流程
     */
    private void loadOneByOne() {
        // Starts with the entry at the cursor, which clearConfig set to 0; each failure callback
        // then moves one step.
        isAdvancedConfig = false;
        SPUtil.getInstance(mContext).put("isActivateWaterfallSetting", isAdvancedConfig);
        realLoadAd(mWaterfalls.get(rewardedIndex.get()));
    }

    /**
     * 加载并行组的数据；范围是指 begin（包含）到 end(不包含）这个范围
     *
     * @param begin 开始加载索引位置（包含）
     * @param end   结束加载索引位置（不包含）
     */
    private void loadParallelGroup(int begin, int end) {
        // States are reset before any request because realLoadAd reports a missing adapter as a
        // failure at once, and that mark must not be overwritten. The range is clamped, e.g. begin
        // 4, end 7 and size 5 touch only index 4.
        Arrays.fill(adLoadStateList, begin, Math.min(end, waterfallSize), AdLoadState.UN_LOAD);
        for (int i = begin; i < end && i < waterfallSize; i++) {
            realLoadAd(mWaterfalls.get(i));
        }
    }

    /**
     * 加载兜底广告流程
     */
    private void loadPocketAd() {
        // The flag is set even when there is no pocket entry, so later adapter callbacks are
        // ignored from then on.
        isPocketAd = true;
        if (mPocketWaterfalls == null || mPocketWaterfalls.size() == 0) {
            return;
        }
        // The delay is pocketRequestTime seconds, e.g. 3 posts the request after 3000 ms; without
        // an advanced config the delay is 0.
        int pocketRequestTime = mWaterfallInfo == null ? 0 : mWaterfallInfo.getPocketRequestTime();
        // A no-argument Handler binds to the calling thread's Looper, so this must run on a thread
        // that has one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                realLoadAd(mPocketWaterfalls.get(0));
            }
        }, pocketRequestTime * 1000L);
        LogUtil.i("加载兜底广告");
    }

    /**
     * 启用进阶配置的广告加载流程
     */
    private void loadWithAdvancedConfig() {
        LogUtil.i("开启了并行请求配置");
        isAdvancedConfig = true;
        SPUtil.getInstance(mContext).put("isActivateWaterfallSetting", isAdvancedConfig);
        // Must run first: it supplies defaults when mWaterfallInfo is null and allocates
        // adLoadStateList, which both strategies write to.
        initAdvancedConfig();
        int type = mWaterfallInfo.getParallelRequestType();
        // The timer starts before any request; a type that matches neither constant starts only
        // the timer.
        setPlacementTimeout();
        if (type == Constant.PARALLEL_REQUEST) {
            parallelRequestAd();
        } else if (type == Constant.PARALLEL_SAME_PRICE) {
            parallelSamePrice(rewardedIndex.get());
        }
    }

    /**
     * 标记次级广告 id 的广告请求状态位
     *
     * @param id 次级广告 id
     * @param state    加载状态位
     */
    private void markAdState(int id, AdLoadState state) {
        // Finds the entry's index by a linear search over ids; an unknown id changes nothing, and
        // with duplicate ids only the first is marked.
        for (int i = 0; i < waterfallSize; i++) {
            if (mWaterfalls.get(i).getId() == id) {
                adLoadStateList[i] = state;
                break;
            }
        }
    }

    /**
     * 进阶配置-固定数量并行请求
     * 1、验证数据合理性
     * 2、加载指定数量的次级广告配置
     */
    private void parallelRequestAd() {
        LogUtil.i("固定数量并行请求");
        // A count of 0 requests nothing; a count of 3 loads entries 0 to 2 together.
        int size = mWaterfallInfo.getParallelRequestNumbers();
        if (size == 0) {
            return;
        }
        loadParallelGroup(rewardedIndex.get(), rewardedIndex.get() + size);
    }

    /**
     * 固定数量的并行请求-失败
     *
     * @param id 加载失败的次级广告 id
     */
    private void parallelRequestFailed(int id) {
        markAdState(id, AdLoadState.AD_IS_READY_FAILED);

        int size = mWaterfallInfo.getParallelRequestNumbers();
        int end = rewardedIndex.get() + size;
        // The group [cursor, cursor + size) advances only when every entry in it has failed, so
        // one pending request keeps it in place.
        if (isAllFailed(adLoadStateList, rewardedIndex.get(), end)) {
            if (isFailedRetry) {
                // With retry on, the first full failure keeps the cursor and the same group is
                // reloaded; the second moves it on. E.g. with size 2, entries 0 and 1 fail, are
                // reloaded, fail again, and the cursor becomes 2.
                if (!isRetried) {
                    isRetried = true;
                } else {
                    isRetried = false;
                    rewardedIndex.set(rewardedIndex.get() + size);
                }
            } else {
                rewardedIndex.set(rewardedIndex.get() + size);
            }
            if (rewardedIndex.get() >= waterfallSize) {
                trackingRequest(Constant.FLOW_ASK_FAIL);
                cancelPlacementTimeout();
                loadPocketAd();
                return;
            }
            loadParallelGroup(rewardedIndex.get(), rewardedIndex.get() + size);
        }
    }

    /**
     * 固定数量并行请求-成功
     *
     * @param id 次级广告 ID
     */
    private void parallelRequestSuccess(int id) {
        // Only a success that arrives while showAdapter is still null is reported.
        if (showAdapter == null) {
            trackingRequest(Constant.FLOW_ASK_SUCCESS);
        }
        markAdState(id, AdLoadState.AD_IS_READY_SUCCESS);
        int size = mWaterfallInfo.getParallelRequestNumbers();
        // Scans the current group in order and stops at the first loaded index i, also collecting
        // later loaded entries with the same price up to getEnd(i). E.g. prices 5,5,3 all loaded:
        // i is 0, getEnd gives 2, and entries 0 and 1 are collected.
        for (int i = rewardedIndex.get(), end = rewardedIndex.get() + size; i < end && i < waterfallSize; i++) {
            if (adLoadStateList[i] == AdLoadState.AD_IS_READY_SUCCESS) {
                RewardedAdapter adapter = rewardedAdapterList.get(i);
                successAdapterList.add(adapter);
                int nextSame = getEnd(i);
                for (int j = i + 1; j < nextSame; j++) {
                    if (adLoadStateList[j] == AdLoadState.AD_IS_READY_SUCCESS) {
                        successAdapterList.add(rewardedAdapterList.get(j));
                    }
                }
                if (successAdapterList.size() == 1) {
                    showAdapter = adapter;
                } else {
                    int rnd = getRandomAdIndex(0, successAdapterList.size());
                    showAdapter = successAdapterList.get(rnd);
                }
                break;
            }
        }
    }

    /**
     * 根据次级广告配置 id，找到对于的广告适配器
     *
     * @param id 次级广告配置 id
     * @return 广告适配器
     */
    private RewardedAdapter findAdapterById(int id) {
        int index = 0;
        for (WaterfallListBean bean : mWaterfalls) {
            if (bean.getId() == id) {
                // An unknown id leaves index at 0, so the first adapter is returned.
                index = mWaterfalls.indexOf(bean);
                break;
            }
        }
        // Reuses the mWaterfalls index, relying on realLoadAd to keep rewardedAdapterList aligned
        // with it.
        return rewardedAdapterList.get(index);
    }

    /**
     * 优价并行请求流程
     *
     * @param startIndex 起始值
     */
    private void parallelSamePrice(int startIndex) {
        // E.g. prices 8,8,5,5,2 starting at 0: getEnd gives 2, so entries 0 and 1 load together,
        // lastRewardedIndex is 0 and rewardedIndex becomes 2.
        lastRewardedIndex = startIndex;
        int end = getEnd(startIndex);
        rewardedIndex.set(end);
        Arrays.fill(adLoadStateList, startIndex, Math.min(end, waterfallSize), AdLoadState.UN_LOAD);
        for (int j = startIndex; j < end && j < waterfallSize; j++) {
            realLoadAd(mWaterfalls.get(j));
        }
    }

    /**
     * 优价加载-失败
     *
     * @param id 次级广告 id
     */
    private void parallelSamePriceFailed(int id) {
        markAdState(id, AdLoadState.AD_IS_READY_FAILED);
        // Checks only the current equal-price group, [lastRewardedIndex, rewardedIndex). After the
        // last group it turns to the pocket ad.
        if (isAllFailed(adLoadStateList, lastRewardedIndex, rewardedIndex.get())) {
            // On retry the same group restarts at lastRewardedIndex; otherwise the next group
            // starts at the old end.
            int startIndex;
            if (isFailedRetry) {
                if (!isRetried) {
                    isRetried = true;
                    startIndex = lastRewardedIndex;
                } else {
                    isRetried = false;
                    startIndex = rewardedIndex.get();
                }
            } else {
                startIndex = rewardedIndex.get();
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
     * 优价加载 - 成功
     * @param id 次级广告 id
     */
    private void parallelSamePriceSuccess(int id) {
        // Every success is added, and showAdapter becomes a random pick among all adapters loaded
        // so far.
        if (showAdapter == null) {
            trackingRequest(Constant.FLOW_ASK_SUCCESS);
        }
        markAdState(id, AdLoadState.AD_IS_READY_SUCCESS);
        RewardedAdapter adapter = findAdapterById(id);
        successAdapterList.add(adapter);
        int size = successAdapterList.size();
        if (size == 1) {
            showAdapter = adapter;
        } else {
            int rnd = getRandomAdIndex(0, size);
            showAdapter = successAdapterList.get(rnd);
        }
    }

    /**
     * Returns a value in [min, max); max must be greater than min, because Random.nextInt throws
     * on a bound that is not positive.
     */
    private int getRandomAdIndex(int min, int max) {
        Random random = new Random();
        return random.nextInt(max - min) + min;
    }

    public void show(@NonNull Activity activity) {
        // Does nothing before a load succeeds; in equal-price mode the adapter is drawn again just
        // before showing.
        if (showAdapter != null) {
            samePriceRandom();
            showAdapter.show(activity);
            trackingRequest(Constant.AD_TRIGER_SHOW);
        }
    }

    @Override
    public void onRewardAdapterSuccess(int id) {
        // Pocket results are ignored; realLoadAd already made the pocket adapter showAdapter.
        if (isPocketAd) {
            return;
        }

        // Any success stops the placement timer.
        cancelPlacementTimeout();
        if (!isAdvancedConfig) {
            // Sequential mode has only one request in flight, at the cursor, so that index is the
            // one that loaded.
            showAdapter = rewardedAdapterList.get(rewardedIndex.get());
            trackingRequest(Constant.FLOW_ASK_SUCCESS);
        } else if (mWaterfallInfo.getParallelRequestType() == Constant.PARALLEL_REQUEST) {
            parallelRequestSuccess(id);
        } else {
            parallelSamePriceSuccess(id);
        }
    }

    @Override
    public void onRewardAdapterFailed(int id) {
        if (isPocketAd) {
            return;
        }
        // Reached after the placement timer has moved the cursor to the end, or after the
        // sequential walk has passed the last entry. In equal-price mode the cursor is the group's
        // end, so there only a group start past the end counts.
        if (rewardedIndex.get() >= waterfallSize && (!isAdvancedConfig || mWaterfallInfo.getParallelRequestType() != Constant.PARALLEL_SAME_PRICE || lastRewardedIndex >= waterfallSize)) {
            trackingRequest(Constant.FLOW_ASK_FAIL);
            cancelPlacementTimeout();
            loadPocketAd();
            return;
        }

        if (!isAdvancedConfig) {
            // Moves one step per failure; e.g. with 3 entries, failures at 0, 1 and 2 push the
            // cursor to 3, and the recursive call then takes the pocket path.
            rewardedIndex.getAndIncrement();
            // 瀑布流已全部失败时转入兜底广告
            if (rewardedIndex.get() >= waterfallSize) {
                onRewardAdapterFailed(id);
                return;
            }
            realLoadAd(mWaterfalls.get(rewardedIndex.get()));
        } else {
            if (mWaterfallInfo.getParallelRequestType() == Constant.PARALLEL_REQUEST) {
                parallelRequestFailed(id);
            } else {
                parallelSamePriceFailed(id);
            }
        }
    }

    @Override
    public void onRewardAutoLoad() {
        // Restarts the whole waterfall, but only for managers created with auto-load on.
        if (isAutoLoad) {
            loadAd();
        }
    }

    /**
     * Creates the adapter for the entry's platformId, records it, then starts its load. A null
     * adapter is reported as a failure at once, so the caller's loop can re-enter the failure
     * logic.
     */
    private void realLoadAd(WaterfallListBean source) {
        LogUtil.i("platformId:" + source.getPlatformId());
        LogUtil.i("adSlotId:" + source.getAdSlotId());
        RewardedAdapter adapter = null;
        String platformId = source.getPlatformId();
        try {
            // An unknown platformId makes valueOf throw IllegalArgumentException, which is caught
            // below like a missing adapter class.
            RewardPlatformId rewardPlatform = Enum.valueOf(RewardPlatformId.class, "REWARD_PLATFORM_" + platformId);
            String className = rewardPlatform.getClassName();
            LogUtil.i("rewarded className: " + className);
            Class<?> adapterClass = Class.forName(className);
            // newInstance needs a public no-argument constructor; a class that is not a
            // RewardedAdapter makes the cast throw, which is caught like the other errors.
            adapter = (RewardedAdapter) adapterClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Adapters, null ones too, are appended on the first pass and replace the failed ones on a
        // retry; pocket loads are not recorded. This keeps rewardedAdapterList index-aligned with
        // mWaterfalls.
        if (!isPocketAd) {
            if (!isRetried) {
                rewardedAdapterList.add(adapter);
            } else {
                rewardedAdapterList.set(mWaterfalls.indexOf(source), adapter);
            }
        }
        if (adapter != null) {
            adapter.load(mContext, mPlacementId, source);
            adapter.setRewardedListener(mRewardedListener);
            adapter.setRewardedAdapterListener(this);
            if (isPocketAd) {
                // The pocket adapter becomes showAdapter before it has loaded, so isReady follows
                // that adapter's own state.
                showAdapter = adapter;
            }
        } else {
            onRewardAdapterFailed(source.getId());
        }
    }

    private void clearConfig() {
        // Stops a timer from the previous run so it cannot move the new cursor to the end.
        cancelPlacementTimeout();
        rewardedIndex.set(0);
        lastRewardedIndex = 0;
        showAdapter = null;
        isPocketAd = false;
        if (adLoadStateList != null) {
            for (AdLoadState adLoadState : adLoadStateList) {
                adLoadState = AdLoadState.UN_LOAD;
            }
        }
        if (rewardedAdapterList != null) {
            rewardedAdapterList.clear();
        }
        if (successAdapterList != null) {
            successAdapterList.clear();
        }
    }

    private void trackingRequest(String action) {
        // One report combines requestCode, uuid and appId from SPUtil with this placement's group
        // ids, with the ad type fixed to reward.
        ReportInfo info = new ReportInfo();
        String requestCode = SPUtil.getInstance(mContext).getString("requestCode");
        String uuid = SPUtil.getInstance(mContext).getString("uuid");
        String appId = SPUtil.getInstance(mContext).getString("appId");
        info.setRequestCode(requestCode);
        info.setUuid(uuid);
        info.setAppId(appId);
        info.setTestGroupId(mTestGroupId);
        info.setPlacementId(mPlacementId);
        info.setGroupId(mGroupId);
        info.setAdType("reward");
        info.setSceneId("");
        info.setAction(action);
        TrackingUtil.reportRequest(info);
    }

    /**
     * Returns the exclusive end of the run of entries priced like begin, found at the first
     * different price; if none differs, the run reaches waterfallSize. E.g. prices 8,8,5:
     * getEnd(0) is 2 and getEnd(2) is 3.
     */
    private int getEnd(int begin) {
        float price = mWaterfalls.get(begin).getPrice();
        int end = begin;
        for (int i = begin + 1; i < waterfallSize; i++) {
            if (price != mWaterfalls.get(i).getPrice()) {
                end = i;
                break;
            }
        }
        if (end == begin) {
            end = waterfallSize;
        }
        return end;
    }

    private void samePriceRandom() {
        if (!isAdvancedConfig) {
            return;
        }
        if (mWaterfallInfo.getParallelRequestType() != Constant.PARALLEL_SAME_PRICE) {
            return;
        }
        // With two or more adapters, e.g. 3, any index from 0 to 2 can be drawn.
        if (successAdapterList.size() <= 1) {
            return;
        }
        int index = getRandomAdIndex(0, successAdapterList.size());
        showAdapter = successAdapterList.get(index);
    }

    private void cancelPlacementTimeout() {
        LogUtil.i("取消广告位计时");
        // Does nothing before the first setPlacementTimeout; the handler and runnable are kept, so
        // a later load can still remove them.
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
    }

    private void setPlacementTimeout() {
        LogUtil.i("开启广告位计时");
        // Seconds; e.g. the default 900 posts the runnable after 900000 ms on the calling thread's
        // Looper.
        int time = mWaterfallInfo.getPlacementTimeout();
        mHandler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Ends the waterfall: the next failure callback sees the cursor and the equal-price
                // group start at the end and turns to the pocket ad. A success that arrives later
                // still sets showAdapter.
                rewardedIndex.set(waterfallSize);
                lastRewardedIndex = waterfallSize;
                trackingRequest(Constant.FLOW_ASK_FAIL);
            }
        };
        mHandler.postDelayed(runnable, time * 1000L);
    }
}
