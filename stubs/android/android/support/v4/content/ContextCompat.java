package android.support.v4.content;

import android.content.Context;

/**
 * Stand-in for the support library's ContextCompat (not served here): only the members the app
 * calls, handed on to the Android framework.
 */
public class ContextCompat {

	/**
	 * This stub calls the API 23 method directly; the support library falls back below API 23.
	 */
	public static int checkSelfPermission(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}

	public static int getColor(Context context, int id) {
		return context.getColor(id);
	}
}
