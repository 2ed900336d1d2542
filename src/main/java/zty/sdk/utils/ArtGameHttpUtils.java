package zty.sdk.utils;

import android.util.Log;

import c.b.a.a_2;
import c.b.a.e_2;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import g.a.a.a.a.s.g.b_2;
import g.a.a.a.a.u.k;
import g.a.a.a.a.w.q.c_2;
import g.a.a.a.a.w.r.d_2;
import g.a.a.a.a.w.r.h;
import g.a.a.b.c.g_2;
import g.a.a.b.c.h0;
import g.a.a.b.c.o;
import g.a.a.b.h.i;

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

	private static k cookieStore;
	private static c_2 basicCredentialsProvider;
	private static g.a.a.a.a.w.r.c_2 closeableHttpClient;

	private ArtGameHttpUtils() {

	}

	public static c_2 getBasicCredentialsProvider() {
		return basicCredentialsProvider;
	}

	public static String getContent(d_2 response) throws IOException {
		o entity = response.getEntity();
		String result = null;
		try {
			result = g.a.a.b.c.s0.o.c_2.f(entity, "UTF-8");
		} catch (h0 e) {
			e.printStackTrace();
		}
		g.a.a.b.c.s0.o.c_2.a(entity);
		return result;
	}

	public static k getCookieStore() {
		return cookieStore;
	}

	public static e_2 getJson(d_2 response) throws IOException {
		o entity = response.getEntity();
		String result = null;
		try {
			result = g.a.a.b.c.s0.o.c_2.f(entity, "UTF-8");
		} catch (h0 e) {
			e.printStackTrace();
		}
		g.a.a.b.c.s0.o.c_2.a(entity);
		return a_2.h(result);
	}

	/**
	 * 发post请求
	 *
	 * @param httpsUrl 请求地址
	 * @param body 请求参数
	 * @return 响应消息
	 */
	public static String doHttps(final String httpsUrl,String body){
		String responseStr = "";
		try {
			URL url = new URL(httpsUrl);
			HttpsURLConnection conn = (HttpsURLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());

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
			dos.writeBytes(URLEncoder.encode(body, "UTF-8"));
			dos.flush();
			dos.close();
			//读数据
			BufferedReader reader = null;
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			LogUtil.d("GameSDK", "httpsUrl-response-code :" + conn.getResponseCode());
			String line = "";
			StringBuilder strBuilder = new StringBuilder();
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
		h httpClientFactory = h.b();
		g.a.a.a.a.w.r.c_2 httpClient = httpClientFactory.a();

		b_2 httpPost = new b_2(url);
		httpPost.f0("Accept", "*/*");
		httpPost.f0("Accept-Charset", "UTF-8,*;q=0.5");
		httpPost.f0("Accept-Encoding", "gzip,deflate");
		httpPost.f0("Accept-Language", "zh-CN");

		httpPost.f0("User-Agent", "ZTYSDK");



		if (!i.b(body)){
			g.a.a.b.c.s0.o.e_2 entity = new g.a.a.b.c.s0.o.e_2(body,
					g_2.g_4);
			httpPost.s(entity);
		}

		try {
			d_2 response = httpClient.a(httpPost);
			e_2 json = getJson(response);
			Log.d("GameSDK","上报事件结果：" + "ret-----------" + json.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
