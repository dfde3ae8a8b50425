/*
 * Sends each kind of message by HTTP POST to the matching URL from Configeration, which it reads
 * through the BaseBean. setBean must therefore be called before any data_ method. Info answers are
 * turned into a device id by InfosHttpBiz.readResponse.
 */
package com.rc.base.dataprocess;

import com.rc.base.BaseBean;
import com.rc.config.Configeration;
import com.rc.info.biz.InfosHttpBiz;
import com.rc.utils.HttpUtils;
import com.rc.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认数据处理（sdkMode 1）：每种报文发送到配置中对应的服务器地址
 */
public class DataProcess implements IDataProcess, IDataParam
{
	private BaseBean baseBean;

	@Override
	public void setBean(BaseBean baseBean)
	{
		this.baseBean = baseBean;
	}

	protected Configeration getConfigeration()
	{
		return baseBean.getConfigeration();
	}

	@Override
	public String data_info(String data)
	{
		String answer = HttpUtils.httpPost(getConfigeration().getInfoUrl(), data);
		return new InfosHttpBiz(baseBean.getContext()).readResponse(answer);
	}

	@Override
	public void data_detection(String data)
	{
		HttpUtils.httpPost(getConfigeration().getDetectionUrl(), data);
	}

	/**
	 * The settings name no server address for behaviour data, so it is only logged.
	 */
	@Override
	public void data_behavior(String data)
	{
		Logger.i("DataProcess.data_behavior:%s", data);
	}

	@Override
	public boolean data_bug(String data)
	{
		String answer = HttpUtils.httpPost(getConfigeration().getBugUrl(), data);
		try
		{
			// A failed post (null answer) or any status other than "200" returns false, so the log
			// stays unsent and can be sent again later.
			return answer != null && new JSONObject(answer).optString("status").equals("200");
		}
		catch (JSONException e)
		{
			Logger.e("DataProcess.data_bug:%s", e.getMessage());
			return false;
		}
	}
}
