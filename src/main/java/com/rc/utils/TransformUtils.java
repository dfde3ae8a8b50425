/*
 * Converts a map of string keys and string values to JSON object text and parses such text back
 * into a new HashMap, so the two methods round-trip a map.
 */
package com.rc.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Map 与字符串互转（JSON 文本，值可为任意字符，如 Base64 密文）
 */
public class TransformUtils {

	public static String transMapToString(Map<String, String> map) {
		return new JSONObject(map).toString();
	}

	/**
	 * Text that is malformed or not a JSON object throws JSONException to the caller rather than
	 * returning an empty map.
	 */
	public static Map<String, String> transStringToMap(String str) throws JSONException {
		JSONObject json = new JSONObject(str);
		Map<String, String> map = new HashMap<String, String>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, json.getString(key));
		}
		return map;
	}
}
