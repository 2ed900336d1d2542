/*
 * Reports order verification as status, revenue and currency strings, or a failure code.
 */
package zty.sdk.listener;

public interface OrderverifyListener {

	void onOrderverifySuccess(String status, String revenue, String currency);

	void onFailure(int code, String msg);
}
