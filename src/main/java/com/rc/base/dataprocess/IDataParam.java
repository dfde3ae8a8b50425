package com.rc.base.dataprocess;

import com.rc.base.BaseBean;

/**
 * A process that needs the SDK's BaseBean gets it before each message.
 */
public interface IDataParam
{
	void setBean(BaseBean baseBean);
}
