/*
 * Loads the SDK settings from the app's assets and from the server. The settings JSON is read
 * lazily at the first section lookup and then cached. parseDataConfigeration copies the data
 * section into the caller's DataBean, and parseHttpConfigeration stores the server URLs.
 * parseModuleConfigeration builds the module lists by reflection and fetches the remote
 * configuration. DataProcess and the modules read this object, registered on the BaseBean by the
 * constructor. The URLs stay null until parseHttpConfigeration has run, so it must run before any
 * send.
 */
package com.rc.config;

import android.content.Context;

import com.rc.base.BaseBean;
import com.rc.base.ConfigBean;
import com.rc.base.DataBean;
import com.rc.cmpt.rules.Value;
import com.rc.config.biz.ConfigHttpBiz;
import com.rc.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * SDK 配置：读取 assets/rc_settings.json 的 data、http、module 三段，并获取服务器下发的配置
 */
public class Configeration
{
	private static final String SETTINGS_FILE = "rc_settings.json";

	private BaseBean baseBean;

	private JSONObject settings;

	private String cfgUrl;

	private String infoUrl;

	private String detectionUrl;

	private String bugUrl;

	private String warningUrl;

	private List<Value> mainValues = new ArrayList<Value>();

	private List<Value> detectionValues = new ArrayList<Value>();

	public Configeration(Context context, BaseBean baseBean)
	{
		this.baseBean = baseBean;
		// Registered on construction, so the bean can reach this object before any parse runs.
		baseBean.setConfigeration(this);
	}

	/**
	 * Fills the caller's DataBean from the data section; a setting that is absent keeps the bean's
	 * value.
	 */
	public void parseDataConfigeration(Context context)
	{
		JSONObject data = section(context, "data");
		DataBean dataBean = baseBean.getDataBean();
		// A missing key falls back to the current value, so a settings file without sdkMode keeps
		// the caller's mode, 1 by default.
		dataBean.setSdkMode(data.optInt("sdkMode", dataBean.getSdkMode()));
		dataBean.setOpenDataProcess(data.optString("openDataProcess", dataBean.getOpenDataProcess()));
		dataBean.setControlUniqueId(data.optString("controlUniqueId", dataBean.getControlUniqueId()));
		dataBean.setDtSendCheck(data.optString("dtSendCheck", dataBean.getDtSendCheck()));
		// A missing or non-array dtSendFilter keeps the old filter; an empty array replaces it
		// with an empty one.
		JSONArray filter = data.optJSONArray("dtSendFilter");
		if (filter != null)
		{
			String[] dtSendFilter = new String[filter.length()];
			for (int i = 0; i < dtSendFilter.length; i++)
			{
				// A non-string entry is stored as its text, e.g. 5 becomes "5".
				dtSendFilter[i] = filter.optString(i);
			}
			dataBean.setDtSendFilter(dtSendFilter);
		}
	}

	public void parseHttpConfigeration(Context context)
	{
		JSONObject http = section(context, "http");
		// optString gives "" for a missing key, so after this runs an absent URL is empty rather
		// than null.
		cfgUrl = http.optString("cfgUrl");
		infoUrl = http.optString("infoUrl");
		detectionUrl = http.optString("detectionUrl");
		bugUrl = http.optString("bugUrl");
		warningUrl = http.optString("warningUrl");
	}

	/**
	 * Builds the main and detection values named in the module section, then fetches the remote
	 * configuration: a result becomes the BaseBean's ConfigBean, no result leaves it null.
	 */
	public void parseModuleConfigeration(Context context) throws Exception
	{
		JSONObject module = section(context, "module");
		// Both lists are replaced rather than extended; a missing array gives an empty list.
		mainValues = values(module.optJSONArray("mainValues"));
		detectionValues = values(module.optJSONArray("detectionValues"));

		ConfigBean configBean = new ConfigBean(baseBean);
		// The ConfigBean passed in still has an empty attack map.
		String result = new ConfigHttpBiz(context).sendConfigerationInfos(configBean);
		// A null result leaves the BaseBean's ConfigBean as it was, which is null on the first
		// run.
		if (result != null)
		{
			// A missing "attack" object gives an empty map; an answer that is not JSON throws out
			// of this method before anything is stored.
			configBean.setAttack(toMap(new JSONObject(result).optJSONObject("attack")));
			baseBean.setConfigBean(configBean);
		}
	}

	private List<Value> values(JSONArray names) throws Exception
	{
		List<Value> values = new ArrayList<Value>();
		// A null array ends the loop at once, giving an empty list.
		for (int i = 0; names != null && i < names.length(); i++)
		{
			// Each entry is a fully qualified class name. A missing class, a missing
			// (Configeration) constructor or a class that is not a Value throws and aborts the
			// whole parse.
			Class<?> clazz = Class.forName(names.getString(i));
			// Every module gets this same Configeration, so each one sees the same detection
			// values and URLs.
			values.add((Value) clazz.getConstructor(Configeration.class).newInstance(this));
		}
		return values;
	}

	private static Map<String, Object> toMap(JSONObject json) throws JSONException
	{
		Map<String, Object> map = new HashMap<String, Object>();
		if (json == null)
		{
			return map;
		}
		Iterator<String> keys = json.keys();
		while (keys.hasNext())
		{
			String key = keys.next();
			Object value = json.get(key);
			// Only nested objects are converted, e.g. {"threats":{"a":"p"}} gives threats → {a=p};
			// arrays stay JSONArray and a JSON null stays JSONObject.NULL.
			map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : value);
		}
		return map;
	}

	/**
	 * One section of the settings file; empty when the file can't be read.
	 */
	private synchronized JSONObject section(Context context, String name)
	{
		// Only a successful read is cached, so after a failure each later call tries the file
		// again. The method is synchronized so that two threads cannot both fill settings.
		if (settings == null)
		{
			try (InputStream in = context.getAssets().open(SETTINGS_FILE))
			{
				// With \A as the delimiter, next() returns the whole stream as one token.
				settings = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			}
			catch (IOException | JSONException e)
			{
				Logger.e("Configeration: %s unreadable:%s", SETTINGS_FILE, e.getMessage());
				return new JSONObject();
			}
		}
		JSONObject section = settings.optJSONObject(name);
		// A missing or non-object section gives a new empty object, so the callers need no null
		// checks.
		return section == null ? new JSONObject() : section;
	}

	public List<Value> getMainValues()
	{
		return mainValues;
	}

	public List<Value> getDetectionValues()
	{
		return detectionValues;
	}

	public String getCfgUrl()
	{
		return cfgUrl;
	}

	public String getInfoUrl()
	{
		return infoUrl;
	}

	public String getDetectionUrl()
	{
		return detectionUrl;
	}

	public String getBugUrl()
	{
		return bugUrl;
	}

	public String getWarningUrl()
	{
		return warningUrl;
	}
}
