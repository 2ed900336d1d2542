/*
 * Static helpers for HTTP calls. doHttps posts a caller-built form body over HttpsURLConnection
 * and returns the reply as text. sendEvent posts a JSON body through Apache HttpClient and logs
 * the reply, which it reads through getJson. getContent and getJson read a response entity as
 * UTF-8 text or as a fastjson object. The three static fields are exposed only through getters
 * here, and the private constructor blocks instantiation.
 */
package zty.sdk.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.cookie.CookieStore;
import org.apache.hc.client5.http.impl.auth.BasicCredentialsProvider;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.ParseException;
import org.apache.hc.core5.http.HttpEntity;
import org.apache.hc.core5.http.io.entity.EntityUtils;
import org.apache.hc.core5.http.io.entity.StringEntity;
import org.apache.hc.core5.util.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class ArtGameHttpUtils {

	private static CookieStore cookieStore;
	private static BasicCredentialsProvider basicCredentialsProvider;
	private static CloseableHttpClient closeableHttpClient;

	private ArtGameHttpUtils() {

	}

	public static BasicCredentialsProvider getBasicCredentialsProvider() {
		return basicCredentialsProvider;
	}

	/**
	 * Reads the whole entity as UTF-8 text. A ParseException is printed and leaves the result
	 * null, and the entity is consumed either way so its stream is released.
	 */
	public static String getContent(CloseableHttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		String result = null;
		try {
			result = EntityUtils.toString(entity, "UTF-8");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		EntityUtils.consume(entity);
		return result;
	}

	public static CookieStore getCookieStore() {
		return cookieStore;
	}

	/**
	 * Same reading and consuming as getContent, after which the text is parsed into a fastjson
	 * JSONObject.
	 */
	public static JSONObject getJson(CloseableHttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		String result = null;
		try {
			result = EntityUtils.toString(entity, "UTF-8");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		EntityUtils.consume(entity);
		return JSON.parseObject(result);
	}

	/**
	 * 发post请求
	 *
	 * @param httpsUrl 请求地址
	 * @param body 请求参数
	 * @return 响应消息
	 */
	public static String doHttps(final String httpsUrl,String body){
		// Remains "" only if the server sends no lines, and becomes null when any exception is
		// thrown, so callers must tell "" apart from null.
		String responseStr = "";
		try {
			URL url = new URL(httpsUrl);
			// Wrapping through FirebasePerfUrlConnection lets Firebase Performance record the
			// request. The cast needs an https URL; an http one throws ClassCastException, which
			// the catch below turns into null.
			HttpsURLConnection conn = (HttpsURLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());

			// The verifier only logs the host and session and then defers to the platform default,
			// so hostname checking works as it would without it.
			conn.setHostnameVerifier(new HostnameVerifier() {
				@Override
				public boolean verify(String hostname, SSLSession session) {
					LogUtil.d("GameSDK","hostname :"+hostname+"--session --:" +session);
					return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
				}
			});
			//请求体格式
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			//post请求
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.connect();
			//写入请求参数
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			String post = "account=" + URLEncoder.encode("一个大肥人", "UTF-8");
			post += "&pswd=" + URLEncoder.encode("两个个大肥人", "UTF-8");
			// Only body is sent, as UTF-8 bytes, so the caller must pass it already form-encoded,
			// for example a=1&b=2.
			dos.write(body.getBytes("UTF-8"));
			dos.flush();
			dos.close();
			//读数据
			BufferedReader reader = null;
			// getInputStream throws for error statuses such as 404 or 500, which sends control to
			// the catch and makes the method return null.
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			LogUtil.d("GameSDK", "httpsUrl-response-code :" + conn.getResponseCode());
			String line = "";
			StringBuilder strBuilder = new StringBuilder();
			// readLine strips line breaks, so a reply spread over several lines comes back joined
			// into one string.
			while ((line = reader.readLine()) != null) {
				LogUtil.d("GameSDK", "httpsUrl-response line :" + line);
				strBuilder.append(line);
			}
			reader.close();
			conn.disconnect();

			responseStr = strBuilder.toString();
		} catch (Exception e) {
			e.printStackTrace();
			responseStr = null;
		}

		return responseStr;
	}

	/**
	 * 上报事件
	 */
	public static void sendEvent(String url, String body){
		Log.d("GameSDK","上报事件参数：" + "body-----------" + body);
		HttpClientBuilder httpClientFactory = HttpClientBuilder.create();
		// A new client is built on every call rather than shared through the static fields.
		CloseableHttpClient httpClient = httpClientFactory.build();

		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("Accept", "*/*");
		httpPost.setHeader("Accept-Charset", "UTF-8,*;q=0.5");
		httpPost.setHeader("Accept-Encoding", "gzip,deflate");
		httpPost.setHeader("Accept-Language", "zh-CN");

		httpPost.setHeader("User-Agent", "ZTYSDK");



		// A null, empty or whitespace-only body sends the POST with no entity at all.
		if (!TextUtils.isBlank(body)){
			StringEntity entity = new StringEntity(body,
					ContentType.APPLICATION_JSON);
			httpPost.setEntity(entity);
		}

		try {
			CloseableHttpResponse response = httpClient.execute(httpPost);
			// getJson consumes the response entity. Only IOException is caught here, so other
			// failures reach the caller.
			JSONObject json = getJson(response);
			Log.d("GameSDK","上报事件结果：" + "ret-----------" + json.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
