/*
 * Returns the current wall-clock time as a millisecond timestamp string in the default time zone,
 * with Locale.US keeping the digits ASCII.
 */
package com.rc.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SystemUtils {

	/**
	 * 当前时间，如 2026-12-17 23:51:04.123
	 */
	public static String formatDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
	}
}
