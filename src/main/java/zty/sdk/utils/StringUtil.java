package zty.sdk.utils;

public class StringUtil {

	/** null 或 "" 为空 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
