/*
 * Run-time state shared across the SDK. The pipeline hands one BaseBean to each module.
 * DataProcess, DatagramManager and the senders read the Context, Handler, DataBean, Configeration
 * and device info from it. Apart from the InfosBean, every reference is null until its setter
 * runs.
 */
package com.rc.base;

import android.content.Context;
import android.os.Handler;

import com.rc.config.Configeration;

/**
 * SDK 运行期的共享数据：上下文、数据配置、消息处理器与各模块结果
 */
public class BaseBean
{
	private Context context;

	private DataBean dataBean;

	private Handler handler;

	private boolean overInfo;

	private boolean stopAtferProcess;

	/**
	 * Built together with this bean and pointing back to it; there is no setter, so getInfosBean
	 * is non-null from construction.
	 */
	private InfosBean infosBean = new InfosBean(this);

	private DetectionBean detectionBean;

	private ConfigBean configBean;

	private Configeration configeration;

	public Context getContext()
	{
		return context;
	}

	public void setContext(Context context)
	{
		this.context = context;
	}

	public DataBean getDataBean()
	{
		return dataBean;
	}

	public void setDataBean(DataBean dataBean)
	{
		this.dataBean = dataBean;
	}

	/**
	 * Null until setHandler; DetectionModule and CrashCachedLogThread call obtainMessage on it
	 * without a check.
	 */
	public Handler getHandler()
	{
		return handler;
	}

	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}

	public void setOverInfo(boolean overInfo)
	{
		this.overInfo = overInfo;
	}

	public boolean isStopAtferProcess()
	{
		return stopAtferProcess;
	}

	public void setStopAtferProcess(boolean stopAtferProcess)
	{
		this.stopAtferProcess = stopAtferProcess;
	}

	public InfosBean getInfosBean()
	{
		return infosBean;
	}

	public void setDetectionBean(DetectionBean detectionBean)
	{
		this.detectionBean = detectionBean;
	}

	/**
	 * Null until the remote configuration has been fetched.
	 */
	public ConfigBean getConfigBean()
	{
		return configBean;
	}

	public void setConfigBean(ConfigBean configBean)
	{
		this.configBean = configBean;
	}

	public Configeration getConfigeration()
	{
		return configeration;
	}

	public void setConfigeration(Configeration configeration)
	{
		this.configeration = configeration;
	}
}
