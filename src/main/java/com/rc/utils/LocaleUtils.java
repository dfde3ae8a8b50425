package com.rc.utils;

import java.util.Locale;

public class LocaleUtils {

	/**
	 * Lower case independent of the device's locale (e.g. "I" stays "i" in Turkish).
	 */
	public static String toLowerCase(String str) {
		return str.toLowerCase(Locale.ROOT);
	}
}
