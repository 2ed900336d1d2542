/*
 * Loads a native ad for one placement by walking a server-supplied waterfall of ad-network
 * entries, then shows the chosen ad inside itself, since the manager is a FrameLayout. loadAd
 * reads the group config and either requests entries one at a time or, when extra waterfall info
 * exists, requests fixed-size batches or equal-price groups under a placement timer. Each adapter
 * gets this manager as its listener and answers through onNativeAdapterSuccess or
 * onNativeAdapterFailed with its entry id. That answer moves the walk forward, retries a batch, or
 * ends in one fallback request. renderView shows showAdapter's container, and trackingRequest
 * reports each stage.
 */
package com.draberix.adsdk.nativead;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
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
import com.draberix.adsdk.view.CustomNativeViewBinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdManager extends FrameLayout implements NativeAdapterListener {

    /**
     * Position of the next waterfall entry to request. Each NativeAdManager instance has its own.
     */
    private AtomicInteger nativeIndex = new AtomicInteger(0);
    /**
     * Start of the current same-price group. In that mode nativeIndex holds the group's exclusive
     * end, so the pair bounds the group that isAllFailed checks.
     */
    private int lastNativeIndex = 0;
    private final Context mContext;
    private String mPlacementId;
    /**
     * Waterfall entries in request order. Positions here line up with nativeAdapterList and
     * adLoadStateList.
     */
    private List<WaterfallListBean> mWaterfalls;
    /**
     * Fallback entries. Only the first one is ever requested.
     */
    private List<WaterfallListBean> mPocketWaterfalls;
    private WaterfallInfoBean mWaterfallInfo;
    /**
     * Adapters by waterfall position. It stays aligned only because realLoadAd adds one entry per
     * first request, null included, and overwrites it on a retry.
     */
    private List<NativeAdapter> nativeAdapterList;
    private boolean isAdvancedConfig = false;
    private boolean isFailedRetry;
    /**
     * Set while the retry of a failed batch or group is running. realLoadAd also reads it to
     * choose between adding and overwriting in nativeAdapterList.
     */
    private boolean isRetried;
    /**
     * Once true, adapter callbacks are ignored, and the fallback adapter that is loaded becomes
     * showAdapter.
     */
    private boolean isPocketAd;
    private NativeListener mNativeListener;
    private String mGroupId;
    private String mTestGroupId;
    /**
     * Adapter whose view renderView displays and isReady queries. It stays null until some entry
     * succeeds.
     */
    private NativeAdapter showAdapter;
    private CustomNativeViewBinder mBinder;
    /**
     * Taken from the raw JSON array length in loadAd. All index bounds in this class use it.
     */
    private int waterfallSize;
    private Handler mHandler;
    private Runnable runnable;
    /**
     * Candidates for a random pick when several entries of equal price have loaded.
     */
    private List<NativeAdapter> successAdapterList;
    /**
     * Load state per waterfall position, built only in advanced mode, so sequential mode leaves it
     * null or holding a previous load's values.
     */
    private AdLoadState[] adLoadStateList;

    public NativeAdManager(Context context, String placementId) {
        super(context);
        this.mContext = context;
        this.mPlacementId = placementId;
    }

    /**
     * Removes only a pending timer. After the runnable has run, this has no effect.
     */
    private void cancelPlacementTimeout() {
        LogUtil.i("取消广告位计时");
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
    }

    private void clearConfig() {
        // Runs before each load, so index and adapter lists begin empty for the new waterfall and
        // an old placement timer cannot end the new load.
        cancelPlacementTimeout();
        nativeIndex.set(0);
        lastNativeIndex = 0;
        showAdapter = null;
        isPocketAd = false;
        if (adLoadStateList != null) {
            for (AdLoadState state : adLoadStateList) {
                state = AdLoadState.UN_LOAD;
            }
        }
        if (nativeAdapterList != null) {
            nativeAdapterList.clear();
        }
        if (successAdapterList != null) {
            successAdapterList.clear();
        }
    }

    /**
     * Maps an entry id to its adapter through the entry's position. If no entry has that id, index
     * stays 0 and the first adapter is returned.
     */
    private NativeAdapter findAdapterById(int id) {
        int index = 0;
        for (WaterfallListBean bean : mWaterfalls) {
            if (bean.getId() == id) {
                index = mWaterfalls.indexOf(bean);
                break;
            }
        }
        return nativeAdapterList.get(index);
    }

    /**
     * Returns the exclusive end of the run of equal prices starting at startIndex, always at least
     * startIndex + 1. With prices [5, 5, 3], getEnd(0) is 2 and getEnd(2) is 3. Prices are
     * compared with exact float equality.
     */
    private int getEnd(int startIndex) {
        float myPrice = mWaterfalls.get(startIndex).getPrice();
        do {
            startIndex += 1;
        } while (startIndex < waterfallSize
                && myPrice == mWaterfalls.get(startIndex).getPrice());

        return startIndex;
    }

    /**
     * Returns a value in [min, max). nextInt throws unless max > min, and every caller passes a
     * size of at least 2.
     */
    private int getRandomAdIndex(int min, int max) {
        return new Random().nextInt((max - min)) + min;
    }

    /**
     * Must run after waterfallSize is set, because it sizes the state array from it. With no
     * waterfall info in the config, the defaults are a placement timeout of 900, which
     * setPlacementTimeout reads as seconds, and a source timeout of 5.
     */
    private void initAdvancedConfig() {
        if (mWaterfallInfo == null) {
            mWaterfallInfo = new WaterfallInfoBean();
            mWaterfallInfo.setPlacementTimeout(900);
            mWaterfallInfo.setSourceTimeout(5);
        }

        SPUtil.getInstance(mContext).put("sourceTimeout", mWaterfallInfo.getSourceTimeout());
        isFailedRetry = mWaterfallInfo.getIsFailedRetry() == 1;
        isRetried = false;
        isPocketAd = false;

        // A fresh pool and state array for every advanced load, all positions starting at UN_LOAD.
        successAdapterList = new ArrayList<>();
        adLoadStateList = new AdLoadState[waterfallSize];
        for (int i = 0; i < waterfallSize; i++) {
            adLoadStateList[i] = AdLoadState.UN_LOAD;
        }
    }

    /**
     * The same JSON that loadAd sized is parsed again through Gson into the bean lists. The
     * adapter list is recreated so positions start at 0.
     */
    private void initConfig(JSONObject jsonObject) {
        GroupConfigBean config = new Gson().fromJson(jsonObject.toString(), GroupConfigBean.class);
        mWaterfalls = config.getWaterfallList();
        mPocketWaterfalls = config.getPocketWaterfallList();
        mWaterfallInfo = config.getWaterfallInfo();
        mTestGroupId = config.getTestGroupId();
        mGroupId = config.getGroupId();
        nativeAdapterList = new ArrayList<>();
    }

    /**
     * Sequential mode. After clearConfig, nativeIndex is 0, so the first entry is requested. Later
     * entries are requested from onNativeAdapterFailed.
     */
    private void loadOneByOne() {
        isAdvancedConfig = false;
        SPUtil.getInstance(mContext).put("isActivateWaterfallSetting", isAdvancedConfig);
        realLoadAd(mWaterfalls.get(nativeIndex.get()), mBinder);
    }

    /**
     * The range is clamped to waterfallSize, so a batch running past the end loads only what
     * exists. The whole batch starts again at UN_LOAD before any entry is requested.
     */
    private void loadParallelGroup(int startIndex, int end) {
        Arrays.fill(adLoadStateList, startIndex, Math.min(end, waterfallSize), AdLoadState.UN_LOAD);
        for (int i = startIndex; i < end && i < waterfallSize; i++) {
            realLoadAd(mWaterfalls.get(i), mBinder);
        }
    }

    /**
     * The flag is set before the empty check. Even with no fallback entries, later adapter
     * callbacks are ignored from here on.
     */
    private void loadPocketAd() {
        isPocketAd = true;
        if (mPocketWaterfalls == null || mPocketWaterfalls.size() == 0) {
            return;
        }

        int requestTime = mWaterfallInfo == null ? 0 : mWaterfallInfo.getPocketRequestTime();

        // A Handler built with no Looper argument uses the calling thread's Looper. This must run
        // on a thread that has one. The delay is in seconds (none without waterfall info), and only
        // the first fallback entry is requested.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                realLoadAd(mPocketWaterfalls.get(0), mBinder);
            }
        }, requestTime * 1000L);

        LogUtil.i("加载兜底广告");
    }

    /**
     * The placement timer starts before the first request. A request type matching neither
     * constant starts the timer but requests nothing.
     */
    private void loadWithAdvancedConfig() {
        LogUtil.i("开启了并行请求配置");
        isAdvancedConfig = true;
        SPUtil.getInstance(mContext).put("isActivateWaterfallSetting", isAdvancedConfig);
        initAdvancedConfig();
        int parallelRequestType = mWaterfallInfo.getParallelRequestType();
        setPlacementTimeout();
        if (parallelRequestType == Constant.PARALLEL_REQUEST) { // 0：固定数量；1：相同价格
            parallelRequestAd();
        } else if (parallelRequestType == Constant.PARALLEL_SAME_PRICE) {
            parallelSamePrice(nativeIndex.get());
        }
    }

    /**
     * Marks only the first position holding this id. An unknown id changes nothing.
     */
    private void markAdState(int id, AdLoadState state) {
        for (int i = 0; i < waterfallSize; i++) {
            if (mWaterfalls.get(i).getId() == id) {
                adLoadStateList[i] = state;
                break;
            }
        }
    }

    /**
     * Requests `number` entries starting at nativeIndex. Here nativeIndex stays at the batch start
     * until the whole batch has failed.
     */
    private void parallelRequestAd() {
        LogUtil.i("固定数量并行请求");
        int number = mWaterfallInfo.getParallelRequestNumbers();
        if (number == 0) {
            return;
        }
        loadParallelGroup(nativeIndex.get(), nativeIndex.get() + number);
    }

    /**
     * The batch is checked from nativeIndex to nativeIndex + number. A failure with other entries
     * still pending or already successful only records its state.
     */
    private void parallelRequestFailed(int id) {
        markAdState(id, AdLoadState.AD_IS_READY_FAILED);
        int number = mWaterfallInfo.getParallelRequestNumbers();
        int end = nativeIndex.get() + number;

        // When the whole batch has failed and retry is on, the same batch is requested once more
        // before moving on. For batch size 3 starting at 0, the order is 0..2, then 0..2 again,
        // then 3..5. After the last batch the fallback ad is requested.
        if (isAllFailed(adLoadStateList, nativeIndex.get(), end)) {
            if (isFailedRetry) {
                if (!isRetried) {
                    isRetried = true;
                } else {
                    isRetried = false;
                    nativeIndex.set(nativeIndex.get() + number);
                }
            } else {
                nativeIndex.set(nativeIndex.get() + number);
            }
            if (nativeIndex.get() >= waterfallSize) {
                trackingRequest(Constant.FLOW_ASK_FAIL);
                cancelPlacementTimeout();
                loadPocketAd();
                return;
            }

            loadParallelGroup(nativeIndex.get(), nativeIndex.get() + number);
        }
    }

    /**
     * The first success is reported once. Each success callback then scans the batch from its
     * start for the first successful position and adds that adapter plus any successful ones later
     * in its equal-price run. For a batch 0..2 with prices [5, 5, 3] where 0 and 1 loaded, both go
     * into the pool.
     */
    private void parallelRequestSuccess(int id) {
        if (showAdapter == null) {
            trackingRequest(Constant.FLOW_ASK_SUCCESS);
        }

        markAdState(id, AdLoadState.AD_IS_READY_SUCCESS);
        int number = mWaterfallInfo.getParallelRequestNumbers();
        int end = nativeIndex.get() + number;

        for (int i = nativeIndex.get(); i < end && i < waterfallSize; i++) {
            if (adLoadStateList[i] == AdLoadState.AD_IS_READY_SUCCESS) {
                NativeAdapter adapter = nativeAdapterList.get(i);
                successAdapterList.add(adapter);

                int endIndex = getEnd(i);
                for (int j = i + 1; j < endIndex; j++) {
                    if (adLoadStateList[j] == AdLoadState.AD_IS_READY_SUCCESS) {
                        successAdapterList.add(nativeAdapterList.get(j));
                    }
                }

                int showAdIndex = 0;
                int adSize = successAdapterList.size();

                // One candidate is shown directly. With more, any of them is picked with equal
                // chance.
                if (adSize == 1) {
                    showAdapter = adapter;
                } else {
                    showAdIndex = getRandomAdIndex(0, adSize);
                    showAdapter = successAdapterList.get(showAdIndex);
                }
                break;
            }
        }
    }

    /**
     * Loads every entry sharing the price at startIndex. For prices [5, 5, 3] starting at 0, it
     * loads 0 and 1, leaves lastNativeIndex at 0 and sets nativeIndex to 2.
     */
    private void parallelSamePrice(int startIndex) {
        lastNativeIndex = startIndex;

        int endIndex = getEnd(lastNativeIndex);
        nativeIndex.set(endIndex);

        Arrays.fill(adLoadStateList, lastNativeIndex, Math.min(endIndex, waterfallSize), AdLoadState.UN_LOAD);
        for (int i = lastNativeIndex; i < endIndex && i < waterfallSize; i++) {
            realLoadAd(mWaterfalls.get(i), mBinder);
        }
    }

    /**
     * The group is bounded by lastNativeIndex and nativeIndex. A failure leaves the group alone
     * until every entry in it has failed.
     */
    private void parallelSamePriceFailed(int id) {
        markAdState(id, AdLoadState.AD_IS_READY_FAILED);

        if (isAllFailed(adLoadStateList, lastNativeIndex, nativeIndex.get())) {
            int startIndex;
            if (isFailedRetry) {
                if (!isRetried) {
                    isRetried = true;
                    // The retry restarts the same price group. Otherwise the next group starts
                    // where this one ended, or the fallback ad is requested after the last one.
                    startIndex = lastNativeIndex;
                } else {
                    isRetried = false;
                    startIndex = nativeIndex.get();
                }
            } else {
                startIndex = nativeIndex.get();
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
     * Each success in a group joins the pool and triggers a new random pick among all candidates
     * so far.
     */
    private void parallelSamePriceSuccess(int id) {
        if (showAdapter == null) {
            trackingRequest(Constant.FLOW_ASK_SUCCESS);
        }

        markAdState(id, AdLoadState.AD_IS_READY_SUCCESS);
        NativeAdapter successAdapter = findAdapterById(id);
        successAdapterList.add(successAdapter);
        int adSize = successAdapterList.size();

        if (adSize == 1) {
            showAdapter = successAdapter;
        } else {
            int showAdIndex = getRandomAdIndex(0, adSize);
            showAdapter = successAdapterList.get(showAdIndex);
        }
    }

    /**
     * Picks again at render time, so with several equal-price ads loaded, each show can use a
     * different adapter. This happens only in same-price mode with more than one candidate.
     */
    private void samePriceRandom() {
        if (!isAdvancedConfig) return;
        int parallelRequestType = mWaterfallInfo.getParallelRequestType();
        if (parallelRequestType == Constant.PARALLEL_SAME_PRICE && successAdapterList.size() > 1) {
            int showAdIndex = getRandomAdIndex(0, successAdapterList.size());
            showAdapter = successAdapterList.get(showAdIndex);
        }
    }

    /**
     * A Handler made with no Looper argument runs the timer on the calling thread's Looper. Expiry
     * does not stop requests in flight. It only reports failure and sends the next adapter failure
     * to the fallback path.
     */
    private void setPlacementTimeout() {
        LogUtil.i("开启广告位计时");
        int placementTimeout = mWaterfallInfo.getPlacementTimeout();

        mHandler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // On expiry, the index and the same-price group start are pushed to the end so the
                // next adapter failure takes the fallback path.
                nativeIndex.set(waterfallSize);
                lastNativeIndex = waterfallSize;
                trackingRequest(Constant.FLOW_ASK_FAIL);
            }
        };

        // The timeout is in seconds, so 900 becomes a delay of 900000 ms.
        mHandler.postDelayed(runnable, placementTimeout * 1000L);
    }

    /**
     * Builds one report from the request code, uuid and app id read from SPUtil, plus this
     * placement's ids, with only the action changing between calls.
     */
    private void trackingRequest(String action) {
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
        info.setAdType("native");
        info.setSceneId("");
        info.setAction(action);
        TrackingUtil.reportRequest(info);
    }

    /**
     * Only the adapter chosen for display is destroyed.
     */
    public void destroyView() {
        if (showAdapter != null) {
            showAdapter.destroyView();
        }
    }

    /**
     * The end is clamped to waterfallSize. With start 3, end 6 and size 4, only position 3 is
     * checked. A range that is empty after clamping counts as all failed, because 0 == 0.
     */
    public boolean isAllFailed(AdLoadState[] adLoadStateList, int startIndex, int end) {
        int endIndex = Math.min(end, waterfallSize);
        int count = 0;
        for (int i = startIndex; i < endIndex; i++) {
            if (adLoadStateList[i] == AdLoadState.AD_IS_READY_FAILED) {
                count++;
            }
        }
        return count == (endIndex - startIndex);
    }

    /**
     * While nothing is chosen, every call reports a status: pending, or failed once the whole
     * state array has failed.
     */
    public boolean isReady() {
        if (showAdapter != null) {
            return showAdapter.isReady();
        } else {
            String action = Constant.AD_ISREADY_ING;
            // the state list only exists when the waterfall is loaded with the advanced config
            if (adLoadStateList != null && isAllFailed(adLoadStateList, 0, waterfallSize)) {
                action = Constant.AD_ISREADY_FAIL;
            }
            trackingRequest(action);
            return false;
        }
    }

    /**
     * Entry point for each load. clearConfig runs first, and the parsed size must be set before
     * initConfig and initAdvancedConfig. A JSONException is only printed, so nothing is requested
     * and no callback follows.
     */
    public void loadAd(CustomNativeViewBinder binder) {
        mBinder = binder;
        LogUtil.i("native loadAd");
        clearConfig();
        try {
            JSONObject jsonObject = GetWaterfall.groupConfig(mContext, mPlacementId);
            JSONArray waterfallArray = jsonObject.getJSONArray("waterfallList");

            LogUtil.printJson(waterfallArray.toString(), "native loadAd waterfall");
            waterfallSize = waterfallArray.length();

            // An empty waterfall reports failure and does not request the fallback ad.
            if (waterfallSize == 0) {
                trackingRequest(Constant.FLOW_ASK_FAIL);
            } else {
                initConfig(jsonObject);
                trackingRequest(Constant.FLOW_ASK);
                JSONObject waterfallInfo = GetWaterfall.waterfallInfo(mContext, mPlacementId);

                // The extra JSON only selects the mode. The advanced settings come from the group
                // config's waterfall info.
                if (waterfallInfo == null) {
                    loadOneByOne();
                } else {
                    loadWithAdvancedConfig();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNativeAdapterFailed(int id) {
        if (isPocketAd) {
            return;
        }

        // Reached after the placement timeout or after the sequential order has been used up. In
        // same-price mode nativeIndex is the group's end, so there only a group start past the end
        // counts.
        if (nativeIndex.get() >= waterfallSize && (!isAdvancedConfig || mWaterfallInfo.getParallelRequestType() != Constant.PARALLEL_SAME_PRICE || lastNativeIndex >= waterfallSize)) {
            trackingRequest(Constant.FLOW_ASK_FAIL);
            cancelPlacementTimeout();
            loadPocketAd();
        } else {
            // Sequential mode moves one entry ahead. It needs no timer cancel, because only
            // advanced mode starts the placement timer.
            if (!isAdvancedConfig) {
                nativeIndex.getAndIncrement();
                if (nativeIndex.get() >= waterfallSize) {
                    trackingRequest(Constant.FLOW_ASK_FAIL);
                    loadPocketAd();
                    return;
                }
                realLoadAd(mWaterfalls.get(nativeIndex.get()), mBinder);
            } else {
                if (mWaterfallInfo.getParallelRequestType() == Constant.PARALLEL_REQUEST) {
                    parallelRequestFailed(id);
                } else {
                    parallelSamePriceFailed(id);
                }
            }
        }
    }

    @Override
    public void onNativeAdapterSuccess(int id) {
        if (isPocketAd) {
            return;
        }

        cancelPlacementTimeout();

        if (!isAdvancedConfig) {
            // Sequential mode takes the adapter at the current position, the only one that has
            // been requested.
            showAdapter = nativeAdapterList.get(nativeIndex.get());
            trackingRequest(Constant.FLOW_ASK_SUCCESS);
        } else {
            if (mWaterfallInfo.getParallelRequestType() == Constant.PARALLEL_REQUEST) {
                parallelRequestSuccess(id);
            } else {
                parallelSamePriceSuccess(id);
            }
        }
    }

    /**
     * Looks up the adapter class for the entry's platformId, builds it, records it, and starts its
     * load. The entry's id identifies it in every callback.
     */
    public void realLoadAd(WaterfallListBean bean, CustomNativeViewBinder binder) {
        LogUtil.i(nativeIndex + " 正在加载广告的platformId: " + bean.getPlatformId());
        LogUtil.i(nativeIndex + " 正在加载广告的adSlotId: " + bean.getAdSlotId());

        String platformId = bean.getPlatformId();
        NativeAdapter nativeAdapter = null;

        String platformName = "NATIVE_PLATFORM_" + platformId;
        try {
            // A platformId with no NATIVE_PLATFORM_ constant makes Enum.valueOf throw
            // IllegalArgumentException, which ends in the catch below like a missing class.
            String className = Enum.valueOf(NativePlatformId.class, platformName).getClassName();
            if (!"".equals(className)) {
                LogUtil.i("native className:" + className);
                // Adapters are created by reflection and need a public no-argument constructor. On
                // failure nativeAdapter stays null and the entry counts as failed.
                nativeAdapter = (NativeAdapter) Class.forName(className).newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fallback ads are not added. Others are added, null ones too, on the first request and
        // replaced on a retry, so nativeAdapterList keeps one entry per waterfall position.
        if (!isPocketAd) {
            if (!isRetried) {
                nativeAdapterList.add(nativeAdapter);
            } else {
                nativeAdapterList.set(mWaterfalls.indexOf(bean), nativeAdapter);
            }
        }
        if (nativeAdapter != null) {
            nativeAdapter.load(mContext, mPlacementId, bean, binder);
            nativeAdapter.setNativeListener(mNativeListener);
            nativeAdapter.setNativeAdapterListener(this);

            if (isPocketAd) {
                showAdapter = nativeAdapter;
            }
        } else {
            // An entry with no adapter fails at once and re-enters onNativeAdapterFailed within
            // this call. In sequential mode, a run of such entries is walked recursively.
            onNativeAdapterFailed(bean.getId());
        }
    }

    /**
     * Returns the manager itself, holding at most one child: the chosen ad's container. With no
     * adapter chosen, it returns the frame unchanged and reports nothing.
     */
    public NativeAdManager renderView(Activity activity) {
        if (showAdapter != null) {
            samePriceRandom();
            ViewGroup adView = showAdapter.getAdContainer(activity);
            removeAllViews();
            if (adView != null) {
                addView(adView);
            }

            trackingRequest(Constant.AD_TRIGER_SHOW);
        }

        return this;
    }

    /**
     * The listener is handed to each adapter when realLoadAd creates it, so only adapters created
     * after this call receive it.
     */
    public void setNativeListener(NativeListener nativeListener) {
        mNativeListener = nativeListener;
    }

}
