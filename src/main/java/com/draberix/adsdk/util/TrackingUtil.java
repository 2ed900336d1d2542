/*
 * Reports tracking events by serializing a ReportInfo with Gson and posting it as JSON to
 * Constant.REPORT_URL through HttpUtil.post. Both overloads run asynchronously and only log
 * failures. On any HTTP response, they log the event's action label, the status code, the platform
 * id and the JSON, then close the response body. The second overload also hands the status code to
 * a TrackingCallback, which is not called when the request fails.
 */
package com.draberix.adsdk.util;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;

import com.draberix.adsdk.bean.ReportInfo;
import com.draberix.adsdk.common.Constant;

import java.io.IOException;
import java.util.Map;

import okhttp3.Response;

public class TrackingUtil {

    /**
     * Maps action codes "1" through "23" to labels that appear only in log lines; an unknown code
     * makes get return null, which prints as "null".
     */
    private static final Map<String, String> ACTION_MAP = new ArrayMap<>();

    static {
        ACTION_MAP.put("1", "初始化SDK");
        ACTION_MAP.put("2", "初始化成功SDK");
        ACTION_MAP.put("3", "初始化失败SDK");
        ACTION_MAP.put("4", "策略获取");
        ACTION_MAP.put("5", "策略获取成功");
        ACTION_MAP.put("6", "策略获取失败");
        ACTION_MAP.put("7", "流量请求");
        ACTION_MAP.put("8", "流量请求填充成功");
        ACTION_MAP.put("9", "流量请求填充失败");
        ACTION_MAP.put("10", "广告请求");
        ACTION_MAP.put("11", "广告请求填充成功");
        ACTION_MAP.put("12", "广告请求填充失败");
        ACTION_MAP.put("13", "用户到达广告场景");
        ACTION_MAP.put("14", "广告IsReady请求");
        ACTION_MAP.put("15", "广告准备完成");
        ACTION_MAP.put("16", "广告准备失败");
        ACTION_MAP.put("17", "广告缓存");
        ACTION_MAP.put("18", "广告缓存完成");
        ACTION_MAP.put("19", "广告缓存失败");
        ACTION_MAP.put("20", "广告触发展示");
        ACTION_MAP.put("21", "广告展示");
        ACTION_MAP.put("22", "广告点击");
        ACTION_MAP.put("23", "广告加载中");
    }


    public static void reportRequest(ReportInfo info) {
        // The string built by Gson().toJson is both the request body and the logged text.
        final String reportJson = new Gson().toJson(info);
        // Action and platform are read before the request, so the asynchronous callback logs the
        // values from when the report was sent.
        final String action = info.getAction();
        final String platform = info.getPlatformId();
        // Returns immediately; the callback below runs on an OkHttp thread.
        HttpUtil.post(Constant.REPORT_URL, reportJson, new HttpCallback() {
            @Override
            public void fail(IOException e) {
                LogUtil.e(e.getMessage());
            }
            @Override
            public void success(Response response) {
                LogUtil.i(ACTION_MAP.get(action) + " " + response.code() + " 平台Id:" + platform + "\n请求json:" + reportJson);
                // The body is closed here because HttpUtil hands over the open Response; its
                // content is never read.
                if (response.body() != null) {
                    response.body().close();
                }
            }
        });
    }

    /**
     * Same report flow as the one-argument overload, plus a callback that receives the status.
     */
    public static void reportRequest(ReportInfo info, final TrackingCallback trackingCallback) {
        final String reportJson = new Gson().toJson(info);
        final String action = info.getAction();
        final String platform = info.getPlatformId();
        HttpUtil.post(Constant.REPORT_URL, reportJson, new HttpCallback() {
            @Override
            public void fail(IOException e) {
                LogUtil.e(e.getMessage());
            }
            @Override
            public void success(Response response) {
                LogUtil.i(ACTION_MAP.get(action) + " " + response.code() + " 平台Id:" + platform + "\n请求json:" + reportJson);
                // The status is passed as text, so a 200 status becomes "200"; a null
                // trackingCallback makes this line throw.
                trackingCallback.onCall(String.valueOf(response.code()));
                if (response.body() != null) {
                    response.body().close();
                }
            }
        });
    }


}
