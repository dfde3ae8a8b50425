/*
 * Thin wrappers over android.util.Log. The methods d, i and e log the text as given, while D and W
 * put the simple name of the given class in front of it.
 */
package com.rc.utils;

import android.util.Log;

/**
 * SDK 日志输出，tag 为 "RC"；带参数时按 String.format 格式化
 */
public class Logger {
	private static final String TAG = "RC";

	public static void d(String format, Object... args) {
		Log.d(TAG, format(format, args));
	}

	public static void i(String format, Object... args) {
		Log.i(TAG, format(format, args));
	}

	public static void e(String format, Object... args) {
		Log.e(TAG, format(format, args));
	}

	public static void D(Class<?> clazz, String format, Object... args) {
		Log.d(TAG, clazz.getSimpleName() + ": " + format(format, args));
	}

	public static void W(Class<?> clazz, String format, Object... args) {
		Log.w(TAG, clazz.getSimpleName() + ": " + format(format, args));
	}

	/**
	 * With no arguments the text is logged unchanged, so a stray '%' in a plain message cannot
	 * make String.format throw. Any argument switches to String.format, which uses the default
	 * locale.
	 */
	private static String format(String format, Object... args) {
		return args.length == 0 ? format : String.format(format, args);
	}
}
