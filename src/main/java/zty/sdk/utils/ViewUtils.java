/*
 * Converts dp to pixels using the system display density and rounds to nearest: 10 dp at density
 * 1.5 gives 10 × 1.5 + 0.5 = 15.5, truncated to 15.
 */
package zty.sdk.utils;

import android.content.res.Resources;

public class ViewUtils {

	public static int dp2px(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
