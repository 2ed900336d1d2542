/*
 * Finds one placement's entry in the stored groupList array and returns its waterfall list, its
 * optional waterfallInfo object, or its whole groupConfig. Each method reads the stored string
 * from SPUtil on every call and compares it with the cached copy. On a miss it parses the array
 * and scans it for a matching placementId. A found entry refreshes all five static fields
 * together, so a miss in one method also fills the cache for the other two. SDKManager clears the
 * store at each init and writes groupList again only after a 200 response.
 */
package com.draberix.adsdk.common;

import android.content.Context;

import com.draberix.adsdk.util.LogUtil;
import com.draberix.adsdk.util.SPUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads per-placement config from the "groupList" JSON stored by SDKManager at init. It caches
 * only the last placement found, and all three methods share that cache while the stored
 * groupList stays the same.
 */
public class GetWaterfall {

    /**
     * Starts non-null so that mPlacementId.equals never throws before the first lookup.
     */
    private static String mPlacementId = "";
    /**
     * Holds the stored string the cache was built from; any change to the stored groupList
     * invalidates every cached value.
     */
    private static String mGroupList;
    private static JSONObject mGroupConfig;
    private static JSONArray mWaterfallList;
    private static JSONObject mWaterfallInfo;

    /**
     * On a hit this returns the cached array itself, so any change a caller makes to it is seen by
     * later callers.
     */
    public static JSONArray waterfall(Context context, String placementId) {
        // A cache hit needs the same placement, the same stored string and a non-null list. A
        // call for another placement re-reads and re-parses the stored string.
        String groupList = SPUtil.getInstance(context).getString("groupList");
        if (mPlacementId.equals(placementId) && groupList.equals(mGroupList) && mWaterfallList != null) return mWaterfallList;
        // This empty array is returned when no entry matches or parsing fails. It is not cached,
        // so the next call parses again.
        JSONArray waterfallLists = new JSONArray();
        LogUtil.printJson(groupList, "groupList:");
        try {
            JSONArray jsonArray = new JSONArray(groupList);
            for (int i = 0; i < jsonArray.length(); i++) {
                // get throws JSONException for an entry without placementId, which ends the scan.
                // A non-string value makes the cast throw ClassCastException, which the catch
                // below does not handle.
                if (placementId.equals((String) jsonArray.getJSONObject(i).get("placementId"))) {
                    JSONObject groupConfig = jsonArray.getJSONObject(i).getJSONObject("groupConfig");
                    LogUtil.printJson(groupConfig.toString(), "groupConfig:");
                    JSONObject waterfallInfo = null;
                    // has() alone is not enough: a key present with a JSON null value would make
                    // getJSONObject throw and abort the lookup.
                    if (groupConfig.has("waterfallInfo") && !groupConfig.isNull("waterfallInfo")) {
                        waterfallInfo = groupConfig.getJSONObject("waterfallInfo");
                    }
                    // If waterfallList is missing this throws, the catch returns the empty array,
                    // and the cache stays as it was because the fields below are never set.
                    waterfallLists = jsonArray.getJSONObject(i).getJSONObject("groupConfig").getJSONArray("waterfallList");
                    mPlacementId = placementId;
                    mGroupList = groupList;
                    mGroupConfig = groupConfig;
                    mWaterfallList = waterfallLists;
                    mWaterfallInfo = waterfallInfo;
                    // Only the first matching entry is used; later entries with the same
                    // placementId are ignored.
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return waterfallLists;
    }

    /**
     * Returns null when the placement is absent, has no waterfallInfo, or parsing fails. A null
     * mWaterfallInfo never counts as a hit, so placements without waterfallInfo are parsed again
     * on every call.
     */
    public static JSONObject waterfallInfo(Context context, String placementId) {
        String groupList = SPUtil.getInstance(context).getString("groupList");
        if (mPlacementId.equals(placementId) && groupList.equals(mGroupList) && mWaterfallInfo != null) return mWaterfallInfo;
        JSONObject waterfallInfo = null;
        try {
            JSONArray jsonArray = new JSONArray(groupList);
            for (int i = 0; i < jsonArray.length(); i++) {
                if (placementId.equals((String) jsonArray.getJSONObject(i).get("placementId"))) {
                    JSONObject groupConfig = jsonArray.getJSONObject(i).getJSONObject("groupConfig");
                    if (groupConfig.has("waterfallInfo") && !groupConfig.isNull("waterfallInfo")) {
                        waterfallInfo = groupConfig.getJSONObject("waterfallInfo");
                    }
                    // This is read only to fill the shared cache. A missing waterfallList throws
                    // here, so the method returns null even when waterfallInfo was found.
                    JSONArray waterfallList = groupConfig.getJSONArray("waterfallList");
                    mPlacementId = placementId;
                    mGroupList = groupList;
                    mGroupConfig = groupConfig;
                    mWaterfallList = waterfallList;
                    mWaterfallInfo = waterfallInfo;
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return waterfallInfo;
    }


    /**
     * Returns an empty JSONObject, not null, when nothing matches or parsing fails. On a hit it
     * returns the cached object itself.
     */
    public static JSONObject groupConfig(Context context, String placementId) {
        String groupList = SPUtil.getInstance(context).getString("groupList");
        if (mPlacementId.equals(placementId) && groupList.equals(mGroupList) && mGroupConfig != null) return mGroupConfig;
        JSONObject groupConfigJson = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray(groupList);
            for (int i = 0; i < jsonArray.length(); i++) {
                if (placementId.equals((String) jsonArray.getJSONObject(i).get("placementId"))) {
                    JSONObject groupConfig = jsonArray.getJSONObject(i).getJSONObject("groupConfig");
                    // Set before waterfallList is read, so if that read throws, the method still
                    // returns this groupConfig, though nothing is cached.
                    groupConfigJson = groupConfig;
                    JSONObject waterfallInfo = null;
                    if (groupConfig.has("waterfallInfo") && !groupConfig.isNull("waterfallInfo")) {
                        waterfallInfo = groupConfig.getJSONObject("waterfallInfo");
                    }
                    JSONArray waterfallList = groupConfig.getJSONArray("waterfallList");
                    mPlacementId = placementId;
                    mGroupList = groupList;
                    mGroupConfig = groupConfig;
                    mWaterfallList = waterfallList;
                    mWaterfallInfo = waterfallInfo;
                    break;

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return groupConfigJson;
    }
}
