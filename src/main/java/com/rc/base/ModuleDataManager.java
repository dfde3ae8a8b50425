/*
 * Routes module output that arrives as Handler messages to a data processor chosen per message
 * type, and caches the latest string for each type. The constructor picks a default processor from
 * the SDK mode. start must then run on a thread that has a Looper to create the handler that
 * callers post to.
 */
package com.rc.base;

import android.os.Handler;
import android.os.Message;

import com.rc.RcHelper;
import com.rc.base.dataprocess.DataProcess;
import com.rc.base.dataprocess.IDataAnalyse;
import com.rc.base.dataprocess.IDataParam;
import com.rc.base.dataprocess.IDataProcess;
import com.rc.base.dataprocess.custom.CustomWarningHttpProcess;
import com.rc.bugprover.CrashCachedLogThread;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 统一数据处理类
 */
public class ModuleDataManager
{	
	public static class DataType
	{
		public static final int DATA_INFO = 1;
		
		public static final int DATA_DETECTION = 2;

		public static final int DATA_BUG = 3;
		
		public static final int DATA_TOAST = 4;
		
		public static final int DATA_BEHAVIOR = 5;
	}
	
	private Handler handler;
	
	/**
	 * Holds the latest payload for each message type; a later message of the same type overwrites
	 * the earlier one.
	 */
	private Map<Integer, String> moduleDataCache = new ConcurrentHashMap<Integer, String>();
	
	private IDataProcess defaultProcess ;
	
	private BaseBean baseBean;
	
	public ModuleDataManager(BaseBean baseBean)
	{
		this.baseBean = baseBean;
		defaultProcess = new CustomWarningHttpProcess();
		if (baseBean.getDataBean().getSdkMode() == 1)
		{
			defaultProcess = new DataProcess();
		}
	}
	
	public void start()
	{
		// The no-argument Handler binds to the calling thread's Looper, so start must run after
		// Looper.prepare. The handler stays null until then.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				int what = msg.what;
				String data = String.valueOf(msg.obj);
				// Cached before the open-data check, so payloads stay readable when processing is
				// switched off. A null obj is stored as the text "null".
				moduleDataCache.put(what, data);
				if (baseBean.getDataBean().getOpenDataProcess().equals("0"))
				{
					baseBean.setOverInfo(true);
					return ;
				}
				IDataProcess process = baseBean.getDataBean().getProcess();
				// A processor supplied on the data bean overrides the default chosen in the
				// constructor.
				process = process == null ? defaultProcess : process;
				if (process instanceof IDataParam)
				{
					((IDataParam)process).setBean(baseBean);
				}
				switch (what)
				{
					case DataType.DATA_INFO :
						if (baseBean.isStopAtferProcess())
						{
							return;
						}
						String processedId = process.data_info(data);
						// A null id with controlUniqueId "0" clears the device id. Any other null
						// result sets the stop flag, which makes later info, detection, behavior
						// and bug messages return early and skip data_analyse too.
						if (null != processedId)
						{
							baseBean.getInfosBean().getDeviceHardWareBean().setDeviceId(processedId);
						}
						else if (baseBean.getDataBean().getControlUniqueId().equals("0"))
						{
							baseBean.getInfosBean().getDeviceHardWareBean().setDeviceId("");
						}
						else
						{
							baseBean.getInfosBean().getBaseBean().setStopAtferProcess(true);
						}
						baseBean.setOverInfo(true);
						break;
					case DataType.DATA_DETECTION :
						if (baseBean.isStopAtferProcess())
						{
							return;
						}
						process.data_detection(data);
						break;
					case DataType.DATA_BEHAVIOR:
						if (baseBean.isStopAtferProcess())
						{
							return;
						}
						process.data_behavior(data);
						break;
					case DataType.DATA_BUG:
						if (baseBean.isStopAtferProcess())
						{
							return;
						}
						if(process.data_bug(data))
						{
							// Bundle.getLong yields 0 when cachedLogId is absent.
							new CrashCachedLogThread(baseBean.getContext(),baseBean,null).sendCachedLogSuccess(msg.getData().getLong("cachedLogId"));
						}
						break;
					case DataType.DATA_TOAST :
						// Toasts are shown even after the stop flag is set.
						RcHelper.showToast(data);
						break;
					default:
						break;
				}
				if (process instanceof IDataAnalyse)
				{
					((IDataAnalyse)process).data_analyse(what,data);
				}
			}
		};
	}
	
	public Handler getHandler()
	{
		return handler;
	}
	
	public Map<Integer, String> getModuleDataCache()
	{
		return moduleDataCache;
	}
}
