package com.rc.base;

import com.rc.base.dataprocess.IDataProcess;

/**
 * 数据处理配置，由调用方传入，并由配置文件的 data 段填充。字符串配置不为 null。
 */
public class DataBean
{
	/** 1: DataProcess; any other mode: CustomWarningHttpProcess */
	private int sdkMode = 1;

	/** "0": data is only cached, not processed */
	private String openDataProcess = "1";

	/** "0": no id from the server clears the device id instead of stopping */
	private String controlUniqueId = "1";

	/** "0": every detection is sent */
	private String dtSendCheck = "1";

	/** flag names (e.g. "root") that send whenever true */
	private String[] dtSendFilter;

	/** the caller's own process, used instead of the default one */
	private IDataProcess process;

	public int getSdkMode()
	{
		return sdkMode;
	}

	public void setSdkMode(int sdkMode)
	{
		this.sdkMode = sdkMode;
	}

	public String getOpenDataProcess()
	{
		return openDataProcess;
	}

	public void setOpenDataProcess(String openDataProcess)
	{
		this.openDataProcess = openDataProcess;
	}

	public String getControlUniqueId()
	{
		return controlUniqueId;
	}

	public void setControlUniqueId(String controlUniqueId)
	{
		this.controlUniqueId = controlUniqueId;
	}

	public String getDtSendCheck()
	{
		return dtSendCheck;
	}

	public void setDtSendCheck(String dtSendCheck)
	{
		this.dtSendCheck = dtSendCheck;
	}

	public String[] getDtSendFilter()
	{
		return dtSendFilter;
	}

	public void setDtSendFilter(String[] dtSendFilter)
	{
		this.dtSendFilter = dtSendFilter;
	}

	public IDataProcess getProcess()
	{
		return process;
	}

	public void setProcess(IDataProcess process)
	{
		this.process = process;
	}
}
