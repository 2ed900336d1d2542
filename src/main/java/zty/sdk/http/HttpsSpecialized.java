/*
 * Sends a POST through Volley and hands either the parsed reply or an error code to an
 * HttpCallback, optionally behind a progress dialog. Every instance shares one static request
 * queue, built on the first construction from that instance's context. The body is the postData
 * string as UTF-8 bytes, and the ResponseParser turns the reply string into T before it is passed
 * to onSuccess.
 */
package zty.sdk.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;

import zty.sdk.game.Constants;
import zty.sdk.utils.DeviceInfoUtil;
import zty.sdk.utils.DialogUtil;
import zty.sdk.utils.LogUtil;

public class HttpsSpecialized<T> {
    private Context context;
    private ResponseParser<T> responseParser;
    private HttpCallback<T> callBack;
    /**
     * Shared by all instances; a context passed to a later constructor does not replace the queue.
     */
    private static RequestQueue requestQueue;
    public HttpsSpecialized(Context context, ResponseParser<T> responseParser, HttpCallback<T> callBack) {
        this.context = context;
        this.responseParser = responseParser;
        this.callBack = callBack;
        if(requestQueue == null) {
            synchronized (HttpsSpecialized.class) {
                if(requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(context);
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
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.d("GameSDK", "Volley-response:" + response);
                // The dialog is closed on both outcomes, even when showPro was false.
                DialogUtil.closeProgressDialog();
                if(callBack!=null){
                    // The parser runs only when a callback is set, and its result, including null,
                    // goes straight to onSuccess.
                    callBack.onSuccess(responseParser.getResponse(response));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.d("GameSDK", "Volley-error:" + error.getMessage());
                DialogUtil.closeProgressDialog();
                // Reports a system error unless the device is offline, in which case the network
                // code is used; a null Volley message becomes "Error".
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
            public byte[] getBody() throws AuthFailureError {
                try {
                    // When postData is null, the request is sent with no body.
                    return postData == null ? null : postData.getBytes("UTF-8");
                } catch (UnsupportedEncodingException uee) {
                    throw new RuntimeException("Encoding not supported: utf-8", uee);
                }
            }
        };
        requestQueue.add(stringRequest);
    }
}
