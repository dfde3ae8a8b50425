/*
 * Keeps DataProcess's sending and, through IDataAnalyse, also posts each processed detection
 * message to the warning URL. It ignores every other message type.
 */
package com.rc.base.dataprocess.custom;

import com.rc.base.ModuleDataManager;
import com.rc.base.dataprocess.DataProcess;
import com.rc.base.dataprocess.IDataAnalyse;
import com.rc.utils.HttpUtils;

/**
 * 数据处理（sdkMode 非 1）：同 DataProcess，并把每条检测报文发送到预警地址
 */
public class CustomWarningHttpProcess extends DataProcess implements IDataAnalyse
{
	@Override
	public void data_analyse(int what, String data)
	{
		if (what == ModuleDataManager.DataType.DATA_DETECTION)
		{
			HttpUtils.httpPost(getConfigeration().getWarningUrl(), data);
		}
	}
}
