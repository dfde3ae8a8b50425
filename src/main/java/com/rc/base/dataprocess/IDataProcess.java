package com.rc.base.dataprocess;

/**
 * 数据处理：ModuleDataManager 按消息类型调用；调用方可在 DataBean 中给出自己的实现
 */
public interface IDataProcess
{
	/**
	 * @return the device id the server gives, or null
	 */
	String data_info(String data);

	void data_detection(String data);

	void data_behavior(String data);

	/**
	 * @return true when the server took the log, which is then marked sent
	 */
	boolean data_bug(String data);
}
