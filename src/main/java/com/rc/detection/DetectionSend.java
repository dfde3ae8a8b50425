/*
 * Decides whether a new detection result must be reported, and merges that result into the
 * previously kept bean as it goes. Unless dtSendCheck is "0", isSend ORs a reflective filter check
 * with nine update steps. Each step compares one part of nowBean with the old bean, copies new or
 * changed data into the old bean, and reports whether anything changed. Boolean and String fields
 * are handled through DetectionBean's declared is/get/set methods found by reflection.
 */
package com.rc.detection;

import android.location.Location;

import com.rc.base.DetectionBean;
import com.rc.utils.LocaleUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DetectionSend {

	/**
	 * 判断检测对象是否需要做报文发送动作
	 * 
	 * @param oldDetectionBean
	 * @param nowDetectionBean
	 * @return
	 * @throws Exception
	 */
	public boolean isSend(DetectionBean oldDetectionBean, DetectionBean nowDetectionBean)
			throws Exception {
		// The data bean must carry a non-null dtSendCheck, because equals is called on it.
		String dtSendCheck = nowDetectionBean.getBaseBean().getDataBean().getDtSendCheck();

		// 如果数据发送策略标记dtSendCheck==0，则表示每次检测都进行发送操作，数据更改仅在上传服务器时进行
		if (dtSendCheck.equals("0"))
			return true;

		boolean isSend = filterDetection(nowDetectionBean);

		// 开始更新数据
		isSend = isSend | update(oldDetectionBean, nowDetectionBean);
		isSend = isSend | updateDeviceDistortMap(oldDetectionBean, nowDetectionBean);
		isSend = isSend | updateThreatsMap(oldDetectionBean, nowDetectionBean);
		isSend = isSend | updateGameHackerMap(oldDetectionBean, nowDetectionBean);
		isSend = isSend | updateGps(oldDetectionBean, nowDetectionBean);
		isSend = isSend | updateDomain(oldDetectionBean, nowDetectionBean);
		isSend = isSend | updateFraudLib(oldDetectionBean, nowDetectionBean);
		isSend = isSend | updateSensitiveInfoMap(oldDetectionBean, nowDetectionBean);
		isSend = isSend | updateAccountArr(oldDetectionBean, nowDetectionBean);

		return isSend;
	}

	/**
	 * 判断指定的异项是否存在，若存在，则返回true,否则返回false
	 * @param bean 一个检测对象
	 * @return
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	private boolean filterDetection(DetectionBean bean) throws InvocationTargetException,
			IllegalAccessException {
		String[] dtSendFilters = bean.getBaseBean().getDataBean().getDtSendFilter();
		if (dtSendFilters == null)
			return false;
		// 获得目标过滤器中的内容
		List<String> dtSendFilterList = Arrays.asList(dtSendFilters);

		Method[] methods = DetectionBean.class.getDeclaredMethods();
		for (int i = 0; i < methods.length; i++) {
			Method method = methods[i];
			String methodName = method.getName();
			// The key is the method name without its first two characters, lowercased, so a method
			// isAbc matches the filter entry abc. Methods not starting with "is" are dropped just
			// below.
			String key = methodName.substring(2, methodName.length());
			key = LocaleUtils.toLowerCase(key);

			if (methodName.startsWith("is") == false) {
				continue;
			}

			if (dtSendFilterList.contains(key)) {
				// The first listed is* check that returns true ends the search with true; listed
				// checks that return false are passed over.
				if ((Boolean) method.invoke(bean)) {
					return true;
				} else {
					continue;
				}
			}
		}
		return false;
	}

	/**
	 * 比对账户信息是否有变化,若存在变化则更新目标bean中的内容
	 * @param oldBean
	 * @param nowBean
	 * @return
	 */
	private boolean updateAccountArr(DetectionBean oldBean,
			DetectionBean nowBean) {
		String[] arr = nowBean.getAccountArr();
		if(arr == null) {
			return false;
		}
		String[] oldArr = oldBean.getAccountArr();
		if(oldArr == null) {
			oldBean.setAccountArr(arr);
			return true;
		}
		// Only the first two elements are compared, so both arrays need at least two entries. On a
		// change, the old bean takes nowBean's array itself.
		if(oldArr[0].equals(arr[0]) == false || oldArr[1].equals(arr[1]) == false) {
			oldBean.setAccountArr(arr);
			return true;
		}
		
		return false;
	}

	/**
	 * 更新目标bean中的敏感信息
	 * @param bean
	 * @param nowBean
	 * @return
	 */
	private boolean updateSensitiveInfoMap(DetectionBean bean, DetectionBean nowBean) {
		boolean isSend = false;
		Map<String, String> oldMap = bean.getSensitiveInfoMap();
		Map<String, String> nowMap = nowBean.getSensitiveInfoMap();
		if (nowMap == null || nowMap.size() == 0)
			return false;
		if (oldMap == null) {
			oldMap = new HashMap<String, String>();
		}

		// 若是了存在新的敏感信息项则进行更新
		if (oldMap.keySet().containsAll(nowMap.keySet()) == false) {
			isSend = true;
			oldMap.putAll(nowMap);
			bean.setSensitiveInfoMap(oldMap);
		}
		return isSend;
	}

	/**
	 * 更新黑名单域名信息列表
	 * 
	 * @param bean
	 * @param nowBean
	 * @return
	 */
	private boolean updateDomain(DetectionBean bean, DetectionBean nowBean) {
		boolean isSend = false;
		List<String> oldList = bean.getDomainLst();
		List<String> nowList = nowBean.getDomainLst();
		if (nowList == null || nowList.size() == 0)
			return false;
		if (oldList == null) {
			oldList = new ArrayList<String>();
		}

		// 若是oldList没有数据，表示第一次添加数据，则直接向oldList中添加所有新的数据
		if (oldList.size() == 0) {
			isSend = true;
			oldList.addAll(nowList);
			bean.setDomainLst(oldList);
			return isSend;
		}

		// Example: old [x] and now [x, y] appends y and returns true; now [x] alone returns false.
		for (int i = 0; i < nowList.size(); i++) {
			String domain = nowList.get(i);
			if (oldList.contains(domain) == false) {
				oldList.add(domain);
				isSend = true;
			}
		}
		return isSend;
	}

	/**
	 * 更新金融安全库列表
	 * 
	 * @param bean
	 * @param nowBean
	 * @return
	 */
	private boolean updateFraudLib(DetectionBean bean, DetectionBean nowBean) {
		boolean isSend = false;
		List<String> oldList = bean.getFraudLibLst();
		List<String> nowList = nowBean.getFraudLibLst();
		if (nowList == null || nowList.size() == 0)
			return false;
		if (oldList == null) {
			oldList = new ArrayList<String>();
		}

		// 若是oldList没有数据，表示第一次添加数据，则直接向oldList中添加所有新的数据
		if (oldList.size() == 0) {
			isSend = true;
			oldList.addAll(nowList);
			bean.setFraudLibLst(oldList);
			return isSend;
		}

		for (int i = 0; i < nowList.size(); i++) {
			String domain = nowList.get(i);
			if (oldList.contains(domain) == false) {
				oldList.add(domain);
				isSend = true;
			}
		}
		return isSend;
	}

	/**
	 * 更新定位信息
	 * 
	 * @param bean
	 * @param nowBean
	 * @return
	 */
	private boolean updateGps(DetectionBean bean, DetectionBean nowBean) {
		boolean isSend = false;
		Map<String, Object> oldMap = bean.getGps();
		Map<String, Object> nowMap = nowBean.getGps();
		if (nowMap == null || nowMap.size() == 0)
			return false;
		if (oldMap == null) {
			oldMap = new HashMap<String, Object>();
		}

		// 若是oldMap没有数据，表示第一次添加数据，则直接向oldList中添加所有新的数据
		if (oldMap.size() == 0) {
			isSend = true;
			oldMap.putAll(nowMap);
			bean.setGps(oldMap);
			return isSend;
		}

		// 计算老的经纬度与新的经纬度之间的距离
		float[] results = new float[3];
		// 参数单位为：度
		Location.distanceBetween((Double) oldMap.get("lat"), (Double) oldMap.get("lon"),
				(Double) nowMap.get("lat"), (Double) nowMap.get("lon"), results);
		// results[0] is the distance in metres. Example: a fix 1200 m away returns true and
		// overwrites the stored keys, while one 800 m away returns false and leaves every stored
		// key unchanged.
		float dis = results[0];
		if (dis < 0)
			dis = dis * (-1);

		// A move over 1000 m from the stored position sends, and the new position is stored.
		if (dis > 1000) {
			isSend = true;
			oldMap.putAll(nowMap);
		}
		return isSend;
	}

	/**
	 * 更新游戏外挂信息列表
	 * 
	 * @param bean
	 * @param nowBean
	 * @return
	 */
	private boolean updateGameHackerMap(DetectionBean bean, DetectionBean nowBean) {
		boolean isSend = false;
		Map<String, String> oldMap = bean.getGameHackerMap();
		Map<String, String> nowMap = nowBean.getGameHackerMap();
		if (nowMap == null || nowMap.size() == 0)
			return false;
		if (oldMap == null) {
			oldMap = new HashMap<String, String>();
		}

		// 若是了存在新的游戏外挂信息，则进行更新
		if (oldMap.keySet().containsAll(nowMap.keySet()) == false) {
			isSend = true;
			oldMap.putAll(nowMap);
			bean.setGameHackerMap(oldMap);
		}
		return isSend;
	}

	/**
	 * 更新恶意软件信息列表
	 * 
	 * @param bean
	 * @param nowBean
	 * @return
	 */
	private boolean updateThreatsMap(DetectionBean bean, DetectionBean nowBean) {
		boolean isSend = false;
		Map<String, String> oldMap = bean.getThreatsMap();
		Map<String, String> nowMap = nowBean.getThreatsMap();
		if (nowMap == null || nowMap.size() == 0)
			return false;
		if (oldMap == null) {
			oldMap = new HashMap<String, String>();
		}

		// 若是了存在新的恶意软件信息，则进行更新
		if (oldMap.keySet().containsAll(nowMap.keySet()) == false) {
			isSend = true;
			oldMap.putAll(nowMap);
			bean.setThreatsMap(oldMap);
		}
		return isSend;
	}

	/**
	 * 更新指定的设备篡改信息
	 * 
	 * @param oldBean
	 * @param nowBean
	 * @return
	 */
	private boolean updateDeviceDistortMap(DetectionBean oldBean, DetectionBean nowBean) {
		Map<String, String[]> oldMap = oldBean.getDeviceDistortMap();
		Map<String, String[]> nowMap = nowBean.getDeviceDistortMap();
		if (nowMap == null || nowMap.size() == 0)
			return false;

		// A missing old map is replaced by a new HashMap filled from nowMap, and the call reports
		// true.
		if (oldMap == null) {
			Map<String, String[]> tmpMap = new HashMap<String, String[]>();
			tmpMap.putAll(nowMap);
			oldBean.setDeviceDistortMap(tmpMap);
			return true;
		}

		boolean isSend = false;
		Set<Map.Entry<String, String[]>> nowSet = nowMap.entrySet();
		for (Map.Entry<String, String[]> entry : nowSet) {
			String key = entry.getKey();
			String[] nowDdm = entry.getValue();
			String[] oldDdm = oldMap.get(key);
			// A key absent from the old map is added and counts as a change.
			if (oldDdm == null) {
				oldMap.put(key, nowDdm);
				isSend = true;
				continue;
			}

			// 当detectedResult不相同时，或resultCode不相同时，则判定为发送
			if (oldDdm[0].equals(nowDdm[0]) == false || oldDdm[1].equals(nowDdm[1]) == false) {
				// Example: old k → [1, 0] and now k → [1, 2] differ in the second element, so the
				// entry is replaced and the result is true. Each array needs at least two
				// elements.
				oldMap.put(entry.getKey(), nowDdm);
				isSend = true;
			}
		}
		return isSend;
	}

	/**
	 * 更新所有boolean检测中的字段
	 * 
	 * @param oldBean
	 * @param nowBean
	 * @return
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	private boolean update(DetectionBean oldBean, DetectionBean nowBean)
			throws InvocationTargetException, IllegalAccessException {
		// Boolean flags in the old bean only ever move from false to true, and a true old flag is
		// kept even when the new one is false. String getters copy a non-empty new value that
		// differs from the old one. Getters of other types are skipped here and left to the
		// dedicated update methods.
		boolean isUpdate = false;

		Method[] methods = DetectionBean.class.getDeclaredMethods();
		for (int i = 0; i < methods.length; i++) {
			Method method = methods[i];
			String methodName = method.getName();

			// 当前的方法为boolean生成的方法
			if (methodName.startsWith("is")) {
				// Each declared is* method is called with no arguments and its result is unboxed,
				// so it must return a non-null boolean.
				Boolean oldValue = (Boolean) method.invoke(oldBean);
				Boolean nowValue = (Boolean) method.invoke(nowBean);
				if (oldValue == false && nowValue == true) {
					// isAbc maps to setAbc, and the value passed is always true because this
					// branch needs oldValue to be false.
					methodName = "set" + methodName.substring(2);
					update(oldBean, methods, methodName, !oldValue);
					isUpdate = true;
				}
				continue;
			}

			// 当前的方法为String生成的方法
			if (methodName.startsWith("get")) {
				Object oldValue = method.invoke(oldBean);
				Object nowValue = method.invoke(nowBean);

				if (nowValue == null || (nowValue instanceof String) == false) {
					continue;
				}
				if(((String)nowValue).equals("")) 
					continue;

				// A null old value or different text both count as a change, and getAbc maps to
				// setAbc.
				if (oldValue == null || ((String) oldValue).equals(nowValue) == false) {
					methodName = "set" + methodName.substring(3);
					update(oldBean, methods, methodName, nowValue);
					isUpdate = true;
				}
			}
		}
		return isUpdate;
	}

	/**
	 * 在methods组中查找名为methodName的方法，并以value为参数在bean上执行
	 * 
	 * @param bean
	 * @param methods
	 * @param methodName
	 * @param value
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 */
	private void update(DetectionBean bean, Method[] methods, String methodName, Object value)
			throws InvocationTargetException, IllegalAccessException {
		// The search is linear and by exact name: the first match is invoked and the loop stops,
		// and when no method has that name nothing happens.
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(methodName) == true) {
				methods[i].invoke(bean, value);
				break;
			}
		}
	}
}
