package zty.sdk.http;

import android.content.Context;

import c.c.b.a_2;
import c.c.b.n;
import c.c.b.o;
import c.c.b.t;
import c.c.b.v.l;
import c.c.b.v.m;

import java.io.UnsupportedEncodingException;

import zty.sdk.game.Constants;
import zty.sdk.utils.DeviceInfoUtil;
import zty.sdk.utils.DialogUtil;
import zty.sdk.utils.LogUtil;

public class HttpsSpecialized<T> {
    private Context context;
    private ResponseParser<T> responseParser;
    private HttpCallback<T> callBack;
    private static n requestQueue;
    public HttpsSpecialized(Context context, ResponseParser<T> responseParser, HttpCallback<T> callBack) {
        this.context = context;
        this.responseParser = responseParser;
        this.callBack = callBack;
        if(requestQueue == null) {
            synchronized (HttpsSpecialized.class) {
                if(requestQueue == null) {
                    requestQueue = m.a(context);
                }
            }
        }
    }
    public void fetchData(String url,final String postData,boolean showPro) {
        LogUtil.d("GameSDK", "Volley-url:" + url);
        LogUtil.d("GameSDK", "Volley-postData:" + postData);
        if(showPro){
            DialogUtil.showProgressDialog(context, "", 0, null);
        }
        // 1 = POST
        l stringRequest = new l(1, url, new o.b_2<String>() {
            @Override
            public void onResponse(String s) {
                LogUtil.d("GameSDK", "Volley-response:" + s);
                DialogUtil.closeProgressDialog();
                if(callBack!=null){
                    callBack.onSuccess(responseParser.getResponse(s));
                }
            }
        }, new o.a_2() {
            @Override
            public void onErrorResponse(t error) {
                LogUtil.d("GameSDK", "Volley-error:" + error.getMessage());
                DialogUtil.closeProgressDialog();
                int errorCode = Constants.ERROR_CODE_SYS;
                if (!DeviceInfoUtil.is_network(context)) {
                    errorCode = Constants.ERROR_CODE_NET;

                }
                if(callBack!=null){
                    callBack.onFailure(errorCode, error.getMessage()!=null?error.getMessage():"Error");
                }

            }
        }){
            @Override
            public byte[] getBody() throws a_2 {
                try {
                    return postData == null ? null : postData.getBytes("UTF-8");
                } catch (UnsupportedEncodingException uee) {
                    throw new RuntimeException("Encoding not supported: utf-8", uee);
                }
            }
        };
        requestQueue.a(stringRequest);
    }
}
