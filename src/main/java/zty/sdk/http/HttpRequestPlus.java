/*
 * Runs one HTTP request off the main thread and delivers its parsed result to an HttpCallback.
 * doInBackground sends a POST (the default) or a GET, and on status 200 reads the body, optionally
 * AES-decrypts it and hands it to the ResponseParser. A non-null value reaches onSuccess from
 * onPostExecute, and a null one reaches onFailure with the stored errorCode and errorMessage.
 * Showing the progress dialog and reporting exception failures both go through a Handler keyed by
 * four message codes. The running flag, set in onPreExecute and cleared by cancelTask, decides
 * whether onPostExecute reports anything.
 */
package zty.sdk.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import org.apache.hc.client5.http.classic.methods.HttpGet;
import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.io.entity.ByteArrayEntity;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import zty.sdk.game.Constants;
import zty.sdk.game.GameSDK;
import zty.sdk.utils.AES;
import zty.sdk.utils.ArtGameHttpUtils;
import zty.sdk.utils.DeviceInfoUtil;
import zty.sdk.utils.DialogUtil;
import zty.sdk.utils.Helper;
import zty.sdk.utils.StringUtil;
import zty.sdk.utils.Util_G;

public class HttpRequestPlus<T> extends AsyncTask<String, Integer, T> {
    private static X509TrustManager trustManager = new X509TrustManager() {
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }


        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }


        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    };


    /**
     * Read by every failure callback; set here only for an empty argument list or an exception,
     * otherwise they keep whatever values they already held.
     */
    private int errorCode;
    private String errorMessage;


    /**
     * True from onPreExecute until cancelTask; once it is false, onPostExecute delivers nothing,
     * so the exception path cannot report twice.
     */
    private boolean running;

    private boolean showProgrsess = false;
    /**
     * What-codes for the handler below; the values 0, 1, 3 and 2 must stay distinct because
     * handleMessage picks its branch by equality.
     */
    private int SHOW_PRO = 0;
    private int Exception_CLOSE_AUTOPRO = 1;
    private int Succ_CLOSE_AUTOPRO = 3;
    private int Exception_CLOSE_SELFDEFPRO = 2;
    private Context context;
    private ResponseParser<T> responseParser;
    private HttpCallback<T> callBack;

    private int requestType = 0; //0:post method ,1:get method
    public HttpRequestPlus(Context context, ResponseParser<T> responseParser, HttpCallback<T> callBack, boolean showProgrsess) {
        this.context = context;
        this.responseParser = responseParser;
        this.callBack = callBack;
        this.showProgrsess = showProgrsess;
    }

    /**
     * Reports failure through the handler rather than directly, so it can be called from the
     * background thread in doInBackground; with the auto dialog it also closes it. It does not
     * stop the AsyncTask: clearing running only makes onPostExecute ignore the result that still
     * arrives.
     */
    public void cancelTask() {
        if (showProgrsess) {
            handler.sendEmptyMessage(Exception_CLOSE_AUTOPRO);
        } else {
            handler.sendEmptyMessage(Exception_CLOSE_SELFDEFPRO);
        }
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onPostExecute(T result) {
        // Skipped after cancelTask, so a failure already sent through the handler is not followed
        // by a second callback.
        if (running) {
            if (showProgrsess) {
                handler.sendEmptyMessage(Succ_CLOSE_AUTOPRO);
            }
            // A null result covers a non-200 status, an empty body and a parser that returns null;
            // all of them report the current error fields.
            if (result != null) {
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            } else {
                if (callBack != null) {
                    callBack.onFailure(errorCode, errorMessage);
                }
            }
        }
    }

    @Override
    protected void onPreExecute() {
        Util_G.debug_e("", "网络访问onPreExecute()：");
        running = true;
        GameSDK.getOkInstance().mRequest = null;
        if (showProgrsess) {
            handler.sendEmptyMessage(SHOW_PRO);
        }
    }

    /**
     * Built while the task is constructed, so it posts to that thread's looper; construct the task
     * on the main thread so dialogs and callbacks run there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_PRO) {
                DialogUtil.showProgressDialog(context, "", 0, null);
            } else if (msg.what == Exception_CLOSE_AUTOPRO && callBack != null) {
                DialogUtil.closeProgressDialog();
                callBack.onFailure(errorCode, errorMessage);
            } else if (msg.what == Exception_CLOSE_SELFDEFPRO && callBack != null) {
                callBack.onFailure(errorCode, errorMessage);
            } else if (msg.what == Succ_CLOSE_AUTOPRO) {
                DialogUtil.closeProgressDialog();
            }
        }
    };

    private int isEncrypt = 0;

    /**
     * A value of 1 makes doInBackground AES-decrypt the body before parsing; any other value
     * leaves the body as received.
     */
    public void setIsEncrypt(int flag) {
        this.isEncrypt = flag;
    }

    /**
     * A value of 0 sends a POST with headers and an optional JSON body; any other value sends a
     * bare GET that ignores postData.
     */
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }
    @Override
    protected T doInBackground(String... urls) {
        // When called with no arguments, the task fails at once with a system error and a null
        // result.
        if (urls.length == 0) {
            errorCode = Constants.ERROR_CODE_SYS;
            errorMessage = "Parameter error！";
            return null;
        }
        Util_G.debug_e("", "网络访问doInBackground地址：" + urls[0]);
        try {
            String url = urls[0];
            String postData = null;
            // A body is taken only when exactly two strings are passed, so a third argument drops
            // it.
            if (urls.length == 2) {
                postData = urls[1];
            }
            CloseableHttpClient httpClient = HttpClientBuilder.create().build();

            CloseableHttpResponse resp = null;

            if(requestType == 0) {
                HttpPost post = new HttpPost(url);
                post.setHeader("Accept", "*/*");
                post.setHeader("Accept-Charset", "UTF-8,*;q=0.5");
                post.setHeader("Accept-Encoding", "gzip,deflate");
                post.setHeader("Accept-Language", "zh-CN");
                post.setHeader("User-Agent", "ZTYSDK");
                // The body is sent as UTF-8 bytes labelled application/json; without postData the
                // POST carries no entity.
                if (postData != null) {// 带有输入参数
                    byte[] bytes = postData.getBytes("UTF-8");
                    ByteArrayEntity byteArrayEntity = new ByteArrayEntity(bytes, ContentType.APPLICATION_JSON);
                    post.setEntity(byteArrayEntity);
                }

                resp = httpClient.execute(post);
            }else{
                HttpGet get = new HttpGet(url);
                resp = httpClient.execute(get);
            }


            Util_G.debug_i("GameSDK", url);
            Util_G.debug_i("GameSDK", "postData-----:" + postData);
            int ret = resp.getCode();
            Util_G.debug_i("GameSDK", "ret---------:" + ret);
            // Any other status falls through to the null return without setting any error field.
            if (ret == 200) {
                String result = ArtGameHttpUtils.getContent(resp);
                Util_G.debug_i("LINILQTEST", "网络访问结果："+result);
                if(1==isEncrypt){
                    result = AES.decrypt(result, "YOUR_AES_KEY_016");
                    Util_G.debug_i("LINILQTEST", "网络访问结果1："+result);
                }
                // An empty body or a missing parser also ends in a null result and the failure
                // callback.
                if (!StringUtil.isEmpty(result)) {
                    if (responseParser != null) {
                        return responseParser.getResponse(result);
                    }
                }
            }
        } catch (Exception e) {
            Util_G.debug_e("网络请求异常----", e.toString());
            // Defaults to a system error with the "network" text, then switches to the network
            // error code and the "open_network" text when the device has no connection.
            errorCode = Constants.ERROR_CODE_SYS;
            errorMessage = context.getResources().getString(Helper.getResStr(context,"network"));
            if (!DeviceInfoUtil.is_network(context)) {// 判断是否有网络网络
                errorCode = Constants.ERROR_CODE_NET;
                errorMessage = context.getResources().getString(Helper.getResStr(context,"open_network"));
            }
            // Failure is reported through cancelTask, which also clears running so that
            // onPostExecute stays silent for this null.
            cancelTask();

        }

        return null;

    }

}
