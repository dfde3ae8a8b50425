/*
 * Wraps a message body in a datagram whose head carries the device id, package name and time. The
 * one-argument overload wraps that datagram in a request object. Callers chain the two calls, as
 * DetectionModule and CrashCachedLogThread do.
 */
package com.rc.base;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报文封装：{"head":{"deviceId","package","time"},"body":...}，再包成请求 {"datagram":...}
 */
public class DatagramManager
{
	private Context context;

	public DatagramManager(Context context)
	{
		this.context = context;
	}

	public JSONObject generate(BaseBean baseBean, JSONObject body) throws JSONException
	{
		return generate(baseBean, body, null, null);
	}

	/**
	 * A null deviceId takes the bean's device id ("" before the server gave one), a null time now.
	 */
	public JSONObject generate(BaseBean baseBean, JSONObject body, String deviceId, Long time) throws JSONException
	{
		if (deviceId == null)
		{
			deviceId = baseBean.getInfosBean().getDeviceHardWareBean().getDeviceId();
		}
		JSONObject head = new JSONObject();
		// The "deviceId" key is always written; a bean with no id yet gives "".
		head.put("deviceId", deviceId == null ? "" : deviceId);
		head.put("package", context.getPackageName());
		// Epoch milliseconds at the time of the call when no time is passed in.
		head.put("time", time == null ? System.currentTimeMillis() : time);
		JSONObject datagram = new JSONObject();
		datagram.put("head", head);
		datagram.put("body", body);
		return datagram;
	}

	public JSONObject generate(JSONObject datagram) throws JSONException
	{
		JSONObject request = new JSONObject();
		request.put("datagram", datagram);
		return request;
	}
}
