/*
 * Offers get, put, remove and clear over a string map backed by encrypted SharedPreferences. Each
 * method first calls waitForLoad, which blocks once on the background load and then reuses its
 * result. Changes go to the in-memory map right away and to disk through an asynchronous apply.
 */
package com.rc.cmpt.once;

import android.content.Context;
import android.content.SharedPreferences;

import com.rc.utils.DesUtils;
import com.rc.utils.FileUtils;

import java.util.Iterator;
import java.util.Map;

class PersistedMap {
	private static final String DELIMITER = ",";

	private final AsyncSharedPreferenceLoader preferenceLoader;
	private AsyncSharedPreferenceLoader.ResultValue preferencesValue;

	PersistedMap(Context context, String name) {
		preferenceLoader = new AsyncSharedPreferenceLoader(context, name);
	}
	
	private void waitForLoad() {
		// After the first successful load the result is kept, so later calls never block again.
		if (preferencesValue != null) {
			return;
		}
		preferencesValue = preferenceLoader.get();
	}

	String get(String key) {
		waitForLoad();
		return preferencesValue.getMap().get(key);
	}

	void put(Map<String, String> map) {
		waitForLoad();
		Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
		SharedPreferences.Editor preferencesEditor =
				preferencesValue.getPreferences().edit();
		while (it.hasNext()) {
			Map.Entry<String, String> pairs = it.next();
			preferencesValue.getMap().put(pairs.getKey(), pairs.getValue());
			// Disk values are encrypted while the in-memory map keeps plain text, matching what
			// the loader decrypts on read.
			preferencesEditor.putString(pairs.getKey(),
					DesUtils.encrypt(pairs.getValue()));
		}
		preferencesEditor.apply();
		FileUtils.delFile(preferencesValue.getCacheFile());
	}

	void put(String key, String value) {
		waitForLoad();
		preferencesValue.getMap().put(key, value);
		SharedPreferences.Editor preferencesEditor =
				preferencesValue.getPreferences().edit();
		preferencesEditor.putString(key, DesUtils.encrypt(value));
		preferencesEditor.apply();
		try {
			// Any exception from deleting the cache file is ignored, so the value already applied
			// stays stored.
			FileUtils.delFile(preferencesValue.getCacheFile());
		} catch (Exception e) {
			
		}
	}

	void remove(String key) {
		waitForLoad();
		preferencesValue.getMap().remove(key);
		SharedPreferences.Editor preferencesEditor =
				preferencesValue.getPreferences().edit();
		preferencesEditor.remove(key);
		preferencesEditor.apply();
	}

	public void clear() {
		waitForLoad();
		preferencesValue.getMap().clear();
		SharedPreferences.Editor preferencesEditor =
				preferencesValue.getPreferences().edit();
		preferencesEditor.clear();
		preferencesEditor.apply();

	}

}
