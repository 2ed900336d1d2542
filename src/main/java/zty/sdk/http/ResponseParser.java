/*
 * Turns one response body string into a typed object of T.
 */
package zty.sdk.http;

/**
 * 把服务器返回的文本解析成对象
 */
public interface ResponseParser<T> {

	T getResponse(String body);
}
