/*
 * Initializes the Pangle SDK with the app id passed to init(). The config turns off debug logging
 * and multi-process support, and the init callback only logs the outcome.
 */
package com.draberix.network.pangle;

import android.content.Context;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.draberix.adsdk.common.InitializeAdapter;
import com.draberix.adsdk.util.LogUtil;

public class PangleManager extends InitializeAdapter {

    public void setGDPR() {
    }

    @Override
    public void init(Context context, String appId, String userId, String hashedUserId) {

        // PAGSdk.init reports through the callback, so success or failure shows only in the log,
        // and nothing here retries a failed init.
        PAGSdk.init(context, buildNewConfig(context,appId),
                new PAGSdk.PAGInitCallback() {
                    @Override
                    public void success() {
                        LogUtil.i("pangle init success: " + appId);
                    }

                    @Override
                    public void fail(int code, String msg) {
                        LogUtil.i("pangle init fail: " + code);
                    }
                });
    }

    private PAGConfig buildNewConfig(Context context, String appId) {
        return new PAGConfig.Builder()
                .appId(appId)//穿山甲公司旗下产品APPID
                .debugLog(false)//是否打开debug日志，如果正式上线设置为false关闭
                .supportMultiProcess(false)//是否支持多进程，默认不支持
                .build();
    }
}
