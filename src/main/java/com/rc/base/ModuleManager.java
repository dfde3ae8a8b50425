/*
 * Builds the shared base bean and its configuration, then runs the module pipeline on a dedicated
 * looper thread that also hosts the data handler. Callers poll isDone, then may read cached module
 * data or add a detection schedule; both refuse before the pipeline finishes.
 */
package com.rc.base;

import android.content.Context;
import android.os.Looper;

import com.rc.RcHelper;
import com.rc.auth.Auther;
import com.rc.bugprover.CrashCachedLogThread;
import com.rc.cmpt.rules.Value;
import com.rc.config.Configeration;
import com.rc.detection.DetectionModule;

import java.util.List;

public class ModuleManager
{
	private PipilineManager modulePipiline;
	
	/**
	 * Volatile and written after mainValues and the pipeline run, so a thread that reads true also
	 * sees mainValues.
	 */
	private volatile boolean done;
	
	private List<Value> mainValues;

	private LoopThread loopThread;
	
	public BaseBean getBaseBean()
	{
		return baseBean;
	}

	private BaseBean baseBean;
	
	private Configeration configeration;
	
	private Context context;
	
	private Auther auther; 
	
	public ModuleManager(Context context, DataBean dataBean, Auther auther)
	{
		this.context = context;
		this.auther = auther;
		baseBean = new BaseBean();
		baseBean.setContext(context);
		baseBean.setDataBean(dataBean);
		configeration = configeration();
	}
	
	private Configeration configeration()
	{
		Configeration config = new Configeration(context, baseBean);
		//模块数据配置
		config.parseDataConfigeration(context);
		//接口配置
		config.parseHttpConfigeration(context);
		return config;
	}
	
	public void start()
	{
		loopThread = new LoopThread();
		loopThread.start();
	}
	
	public class LoopThread extends Thread
	{
		
		public ModuleDataManager mdm;
		
		@Override
		public void run()
		{
			// Prepare must come before initHandler, whose Handler binds to this thread's Looper.
			Looper.prepare();
			initHandler();
			new CrashCachedLogThread(context, baseBean, null).start();
			try
			{
				//模块配置
				configeration.parseModuleConfigeration(context);
				RcHelper.init(baseBean);
				//管道配置
				modulePipiline = new PipilineManager(configeration);
				mainValues = configeration.getMainValues();
				modulePipiline.addValues(mainValues);
				//数据直接流动
				modulePipiline.process(baseBean);
				// Stays false if any setup step throws. The handler still serves messages because
				// the loop below runs either way.
				done = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Blocks for the rest of the thread's life, dispatching messages to the handler
			// created above.
			Looper.loop();
		}

		private void initHandler()
		{
			mdm = new ModuleDataManager(baseBean);
			mdm.start();
			baseBean.setHandler(mdm.getHandler());
		}
	}
	
	public boolean addSchedule()
	{
		if (!done)
		{
			return false;
		}
		DetectionModule dm = null;
		// Uses the first DetectionModule found among the main values.
		for(Value val : mainValues)
		{
			if (val instanceof DetectionModule)
			{
				dm = (DetectionModule) val;
				break;
			}
		}
		if (null == dm)
		{
			return false;
		}
		return dm.addSchedule();
	}
	
	public boolean isDone()
	{
		return done;
	}

	public String getData(char type)
	{
		if (!done)
		{
			return null;
		}
		// Any other letter keeps -1, which matches no DataType code. Toast and behavior entries
		// cannot be read through this method.
		int t = -1 ;
		switch (type)
		{
			case 'B':
				t = ModuleDataManager.DataType.DATA_BUG;
				break;
			case 'D':
				t = ModuleDataManager.DataType.DATA_DETECTION;
				break;
			case 'I':
				t = ModuleDataManager.DataType.DATA_INFO;
				break;
			default:
				break;
		}
		return loopThread.mdm.getModuleDataCache().get(t);
	}
	
	private void stop()
	{
	}
}
