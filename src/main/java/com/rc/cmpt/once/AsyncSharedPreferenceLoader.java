/*
 * Loads one named SharedPreferences file on a background thread as soon as the loader is built,
 * decrypting every stored value into a plain map. The caller later calls get(), which blocks until
 * the AsyncTask finishes and returns both the SharedPreferences object and that map in a
 * ResultValue. flushSharedPreferences and flushFile go the other way, encrypting each value with
 * DesUtils before writing it out.
 */
package com.rc.cmpt.once;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.rc.utils.DesUtils;
import com.rc.utils.FileUtils;
import com.rc.utils.Logger;
import com.rc.utils.TransformUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 异步加载Android中SharedPreference等相关文件
 */
class AsyncSharedPreferenceLoader {
	private final Context context;
	private final AsyncTask<String, Void, ResultValue> asyncTask = 
			new AsyncTask<String, Void, ResultValue>() {
		@Override
		protected ResultValue doInBackground(String... params) {
			ResultValue resultValue = new ResultValue();
			// The file name is the fixed prefix plus the given name, e.g. "cfg" opens
			// PersistedMapcfg.
			String name = "PersistedMap".concat(params[0]);
			SharedPreferences preferences =
			context.getSharedPreferences(name, Context.MODE_PRIVATE);
			resultValue.setPreferences(preferences);
			resultValue.setMap(readSharedPreferences(preferences));
			return resultValue;
		}
		private Map<String, String> readSharedPreferences(SharedPreferences preferences) {
			Map<String, String> tValues = new HashMap<String, String>();
			try {
				// Any exception, such as getString meeting a non-string value, ends the loop, and
				// only the entries read before it are returned.
				Set<String> keySet = preferences.getAll().keySet();
				for (String key : keySet) {
					String value = preferences.getString(key, "");
					tValues.put(key, DesUtils.decrypt(value));
				}
			} catch (Exception e) {
				Logger.e("AsyncSharedPreferenceLoader.readSharedPreferences:%s", e.getMessage());
			}
			return tValues;
		}
		
		private Map<String, String> readFile(String path) {
			Map<String, String> map = new HashMap<String, String>();
			try {
				// The whole file is decrypted first, then parsed into a map, and each value is
				// decrypted again; flushFile writes the same two layers in reverse.
				String str = DesUtils.decrypt(FileUtils.readFile(path).trim());
				Map<String, String> sMap = TransformUtils.transStringToMap(str);
				Set<Map.Entry<String, String>> eSet = sMap.entrySet();
				for (Map.Entry<String, String> entry : eSet) {
					String value = DesUtils.decrypt(entry.getValue());
					map.put(entry.getKey(), value);
				}
			} catch (Exception e) {
				Logger.e("AsyncSharedPreferenceLoader.readFile:%s", e.getMessage());
			}
			return map;
		}
	};
	
	AsyncSharedPreferenceLoader(Context context, String name) {
		// context must be assigned before execute, because doInBackground reads it on the worker
		// thread.
		this.context = context;
		asyncTask.execute(name);
	}
	
	ResultValue get() {
		ResultValue result = null;
		try {
			// Blocks until doInBackground returns; on interruption or failure it logs and returns
			// null.
			result = asyncTask.get();
		} catch (Exception e) {
			Logger.e("PersistedMap.get:%s", e.getMessage());
		}
		return result;
	}
	
	
	public void flushFile(String path, Map<String, String> map) {
		try {
			Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
			Map<String, String> smap = new HashMap<String, String>();
			while (it.hasNext()) {
				Map.Entry<String, String> pairs = it.next();
				String value = DesUtils.encrypt(pairs.getValue());
				smap.put(pairs.getKey(), value);
			}
			// Values are encrypted one by one, then the whole serialized map is encrypted again
			// before it is written to the file.
			String all = DesUtils.encrypt(TransformUtils.transMapToString(smap));
			FileUtils.writeFile(all, path);
		} catch (Exception e) {
			Logger.e("PersistedMap.flushFile:%s", e.getMessage());
		}
		
	}
	
	public void flushSharedPreferences(SharedPreferences preferences, Map<String, String> map) {
		SharedPreferences.Editor preferencesEditor = preferences.edit();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			preferencesEditor.putString(entry.getKey(), DesUtils.encrypt(entry.getValue()));
		}
		// applay 不会阻塞UI线程
		preferencesEditor.apply();
	}
	
	/**
	 * Carries the loaded preferences and their decrypted map from the worker thread to the caller;
	 * cacheFile stays null unless setCacheFile is called.
	 */
	static class ResultValue {
		private SharedPreferences preferences;
		private Map<String, String> map;
		private String cacheFile;
		
		public String getCacheFile() {
			return cacheFile;
		}
		public void setCacheFile(String cacheFile) {
			this.cacheFile = cacheFile;
		}
		public SharedPreferences getPreferences() {
			return preferences;
		}
		public void setPreferences(SharedPreferences preferences) {
			this.preferences = preferences;
		}
		public Map<String, String> getMap() {
			return map;
		}
		public void setMap(Map<String, String> map) {
			this.map = map;
		}
	}
}
