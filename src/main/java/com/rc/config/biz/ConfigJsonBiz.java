/*
 * Turns a ConfigBean back into JSON: its attack Map becomes the object under "attack".
 */
package com.rc.config.biz;

import android.content.Context;

import com.rc.base.BaseBiz;
import com.rc.base.ConfigBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置信息转 json：{"attack":{...}}
 */
public class ConfigJsonBiz extends BaseBiz {

	public ConfigJsonBiz(Context context) {
		super(context);
	}

	public JSONObject generateConfig(ConfigBean configBean) throws JSONException {
		JSONObject config = new JSONObject();
		config.put("attack", new JSONObject(configBean.getAttack()));
		return config;
	}
}
