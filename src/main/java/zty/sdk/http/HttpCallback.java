/*
 * Receives a network request's outcome: a parsed result, or a code and message.
 */
package zty.sdk.http;

/**
 * 网络请求结果，在主线程回调
 */
public interface HttpCallback<T> {

	void onSuccess(T result);

	void onFailure(int code, String msg);
}
