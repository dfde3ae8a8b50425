/*
 * Holds the device id; it stays null until set, and DatagramManager and InfosJsonBiz send "" in
 * that case.
 */
package com.rc.base;

/**
 * 设备硬件信息；deviceId 为服务器分配的 rcid
 */
public class DeviceHardWareBean
{
	private String deviceId;

	public String getDeviceId()
	{
		return deviceId;
	}

	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}
}
