// Small working replacement of xUtils 2's HTTP part (com.lidroid.xutils): its log helper, writing to
// android.util.Log with the calling class as tag; allowI/allowW switch info and warning lines on.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	public static boolean allowI = true;
	public static boolean allowW = true;

	private static String tag() {
		String className = new Throwable().getStackTrace()[2].getClassName();
		return className.substring(className.lastIndexOf('.') + 1);
	}

	public static void i(String content) {
		if (allowI) {
			Log.i(tag(), content);
		}
	}

	public static void w(String content) {
		if (allowW) {
			Log.w(tag(), content);
		}
	}

	public static void e(String content) {
		Log.e(tag(), content);
	}
}
