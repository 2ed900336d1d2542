/*
 * Looks up resource ids by name at run time through Resources.getIdentifier. Each public method
 * fixes the resource type (id, string, layout or style), and every lookup uses the app's own
 * package name.
 */
package zty.sdk.utils;

import android.content.Context;

/**
 * 按名称查找应用里的资源 id
 */
public class Helper {

	public static int getResId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getResStr(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getResStyle(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	private static int getIdentifier(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource of that name and type exists, so callers must
		// check for 0.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
