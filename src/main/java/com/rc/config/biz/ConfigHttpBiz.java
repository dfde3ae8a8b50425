/*
 * Builds a configuration JSON from a ConfigBean, passes it through both DatagramManager generate
 * overloads, POSTs the text to the bean's configured URL and unwraps the reply. readResponse gives
 * back the reply's result string only when its status is the text "200", and null otherwise.
 */
package com.rc.config.biz;

import android.content.Context;

import com.rc.base.BaseBiz;
import com.rc.base.ConfigBean;
import com.rc.base.DatagramManager;
import com.rc.utils.HttpUtils;
import com.rc.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置信息的http发送类
 */
public class ConfigHttpBiz extends BaseBiz {

	public ConfigHttpBiz(Context context) {
		super(context);
	}

	/**
	 * 将confiuration转换成json字符串后，转换成为指定的报文格式发送到服务器上
	 * 
	 * @return 服务器的返回值
	 * @throws JSONException
	 */
	public String sendConfigerationInfos(ConfigBean configBean) throws JSONException {
		ConfigJsonBiz configJsonBiz = new ConfigJsonBiz(getContext());
		JSONObject content = configJsonBiz.generateConfig(configBean);
		DatagramManager datagramMgr = new DatagramManager(getContext());
		// The two-argument generate runs first, and its return value is the input of the
		// one-argument generate.
		content = datagramMgr.generate(configBean.getBaseBean(), content);
		content = datagramMgr.generate(content);

		JsonUtils.printJson(content.toString());

		String result = HttpUtils.httpPost(configBean.getBaseBean().getConfigeration().getCfgUrl(), content.toString());

		return readResponse(result);
	}

	/**
	 * 解析CFGpost之后服务器返回的信息，剥离报文获得返回的原始字符串
	 * 
	 * @param response
	 * @return
	 */
	public String readResponse(String response) {
		// Null comes back for a null or empty response, malformed JSON (the exception is printed
		// and swallowed), a missing status, any status other than "200", or a missing result.
		String result = null;
		if (response == null || response.equals(""))
			return result;

		JSONObject responseJson;
		try {
			responseJson = new JSONObject(response);
			if (responseJson.has("status")) {
				String status = responseJson.getString("status");
				if (status.equals("200")) {
					if (responseJson.has("result")) {
						result = responseJson.getString("result");
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
