package com.rc.base.dataprocess;

/**
 * Called after each processed message with its ModuleDataManager.DataType.
 */
public interface IDataAnalyse
{
	void data_analyse(int what, String data);
}
