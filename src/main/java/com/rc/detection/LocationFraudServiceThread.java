package com.rc.detection;

import android.content.Context;
import android.location.Location;

import com.rc.info.GpsLocation;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 位置欺诈监测线程
 * 
 */
public class LocationFraudServiceThread extends Thread {

	/**
	 * 位置更新限制
	 */
	private float            speed              = 250f;
	/**
	 * 当前监测线程的上下文
	 */
	private Context          context;
	/** 位置欺诈服务线程休眠时间，单位为毫秒 */
	public static long       monitorSleepTime   = 10 * 1000;
	/** 是了位置欺诈的标志值，初始状态为0，当监测到位置欺诈后，为1 */
	private AtomicInteger    locationFraudState;
	/** 检测到的位置信息 */
	private Map<String, Object> locMap;

	public LocationFraudServiceThread(Context context) {
		// The state starts at 0 and stays 1 after a detection until retLocationFraudState is
		// called.
		super();
		this.context = context;
		this.locationFraudState = new AtomicInteger(0);
		this.locMap = Collections.synchronizedMap(new HashMap<String, Object>());
	}

	/** 是否为位置欺诈状态 */
	public int getLocationFraudState() {
		return locationFraudState.get();
	}

	/** 将位置欺诈状态修改为0 */
	public void retLocationFraudState() {
		this.locationFraudState.set(0);
	}

	/** 获取检测到的位置信息 */
	public Map<String, Object> getLocMap() {
		return locMap;
	}

	public void setLocMap(Map<String, Object> locMap) {
		this.locMap = locMap;
	}

	@Override
	public void run() {
		// 记录的上一次检测的定位位置
		Location oldLocation = null;
		// The loop never ends. An interrupt is only printed, and polling goes on.
		while (true) {
			GpsLocation gpsLocation = GpsLocation.getInstance(this.context);
			Location nowLocation = gpsLocation.findLocation();

			if (nowLocation != null) {
				// 如果是第一次进行位置检测，则通用记录位置，但是不进行位置欺诈判定
				if (oldLocation == null) {
					oldLocation = nowLocation;
				} else {
					if (fraud(oldLocation, nowLocation, this.speed)) {
						this.locationFraudState.set(1);
						// locMap keeps only the latest flagged fix: lon and lat as Double, time as
						// Long. A reader that locks the map sees the three together.
						synchronized (this.locMap) {
							this.locMap.put("lon", nowLocation.getLongitude());
							this.locMap.put("lat", nowLocation.getLatitude());
							this.locMap.put("time", nowLocation.getTime());
						}
					}
					// The reference advances every round, so each check compares two consecutive
					// fixes.
					oldLocation = nowLocation;
				}
			}

			try {
				// monitorSleepTime is read each round, so a change applies from the next sleep.
				Thread.sleep(LocationFraudServiceThread.monitorSleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 两位置间位置欺诈检测的逻辑
	 * 
	 * @param oldLocation
	 *            上一次位置
	 * @param nowLocation
	 *            当前位置
	 * @param speed
	 *            速度限制
	 * @return 若是当前位置为欺诈位置则返回true，否则返回false
	 */
	public boolean fraud(Location oldLocation, Location nowLocation, float speed) {
		// 计算两位置间距离
		float[] results = new float[3];
		Location.distanceBetween(oldLocation.getLatitude(), oldLocation.getLongitude(),
				nowLocation.getLatitude(), nowLocation.getLongitude(), results);
		float dis = results[0];
		if (dis < 0)
			dis = dis * (-1);
		// getTime is in milliseconds and speed is per second, so the gap is taken in seconds: two
		// fixes 10 s apart give a limit of 250 × 10 = 2 500 m. A zero or negative gap makes any
		// nonzero distance count as fraud.
		float delayTime = (nowLocation.getTime() - oldLocation.getTime()) / 1000f;

		// 距离与速度乘时间差进行比较，如超出则返回欺诈标记
		if (dis > speed * delayTime) {
			return true;
		}
		return false;
	}

}
