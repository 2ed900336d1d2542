/*
 * Sends JSON POST and plain GET requests with OkHttp, routing every call through
 * FirebasePerfOkHttpClient so Firebase Performance Monitoring measures it. The static post and the
 * callback get run asynchronously and pass the outcome to an HttpCallback. The instance get and
 * post overloads block and return the response body as a string. Each call builds its own
 * OkHttpClient, so no client or connection pool is shared between requests.
 */
package com.draberix.adsdk.util;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtil {

    /**
     * JSON content type with UTF-8 charset, used as the body type by both post overloads.
     */
    public static final MediaType mediaType = MediaType.get("application/json; charset=utf-8");

    /**
     * Returns right after enqueuing; the callback runs later on an OkHttp worker thread, not on
     * the caller's thread.
     */
    public static void post(String url, String json,HttpCallback callback) {

        OkHttpClient client = new OkHttpClient.Builder()
                .build();

        // 创建一个RequestBody(参数1：传递的json串 参数2：数据类型)
        RequestBody requestBody = RequestBody.create(json, mediaType);

        // 创建一个请求
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        // 创建一个Call
        final Call call = client.newCall(request);


        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.fail(e);
            }

            @Override
            public void onResponse(Call call, Response response){
                // Any HTTP response, including 4xx and 5xx statuses, arrives here rather than in
                // fail; the callback receives the open Response and is responsible for closing its
                // body.
                callback.success(response);
            }
        });
    }

    /**
     * Blocks the calling thread until the whole body is read; network and I/O errors surface as
     * IOException.
     */
    public String get(String url) throws IOException {

        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .build();
        final Call call = client.newCall(request);
        // The body is read fully into a String, which also closes it; the status code is not
        // checked, so error responses return their body text the same way.
        return FirebasePerfOkHttpClient.execute(call).body().string();
    }

    /**
     * Same asynchronous contract as the static post, but sends a GET with no body.
     */
    public void get(String url, HttpCallback callback) {
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .build();
        final Call call = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.fail(e);
            }

            @Override
            public void onResponse(Call call, Response response){
                callback.success(response);
            }
        });
    }

    /**
     * Blocking counterpart of the static post: it sends the same JSON body, then returns the
     * response body text or throws IOException.
     */
    public String post(String url, String json) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder().build();
        // 创建一个RequestBody(参数1：传递的json串 参数2：数据类型)
        RequestBody requestBody = RequestBody.create(json, mediaType);
        // 创建一个请求
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        // 创建一个Call
        final Call call = client.newCall(request);
        // 执行请求
        return FirebasePerfOkHttpClient.execute(call).body().string();
    }

}
