package com.rc.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * Logs the JSON indented; text that is not a JSON object is logged as it is.
	 */
	public static void printJson(String json) {
		try {
			Logger.d(new JSONObject(json).toString(2));
		} catch (JSONException e) {
			Logger.d(json);
		}
	}
}
