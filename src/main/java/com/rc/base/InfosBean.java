/*
 * Device information owned by one BaseBean. The DeviceHardWareBean is created with it and has no
 * setter, so its getter never returns null.
 */
package com.rc.base;

/**
 * 设备信息，与其 BaseBean 互相指向
 */
public class InfosBean
{
	private BaseBean baseBean;

	private DeviceHardWareBean deviceHardWareBean = new DeviceHardWareBean();

	public InfosBean(BaseBean baseBean)
	{
		this.baseBean = baseBean;
	}

	public BaseBean getBaseBean()
	{
		return baseBean;
	}

	public DeviceHardWareBean getDeviceHardWareBean()
	{
		return deviceHardWareBean;
	}
}
