/*
 * A main pipeline module. Each pass runs every configured detection value over a new DetectionBean
 * built from the BaseBean. DetectionSend then compares the result with the results kept across
 * passes. When it says to send, the pass posts a DATA_DETECTION request to the BaseBean's Handler.
 * DetectionBean is turned into JSON by reflecting over its getters. The last BaseBean is kept so
 * that addSchedule can queue another pass.
 */
package com.rc.detection;

import com.rc.base.BaseBean;
import com.rc.base.DatagramManager;
import com.rc.base.DetectionBean;
import com.rc.base.ModuleDataManager;
import com.rc.cmpt.rules.Value;
import com.rc.cmpt.rules.ValueBase;
import com.rc.config.Configeration;
import com.rc.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * 检测模块：每次检测运行配置中的检测项，有新结果时把检测报文交给 ModuleDataManager
 */
public class DetectionModule extends ValueBase {
	/** 累计的已知检测结果，由 DetectionSend 合并 */
	private DetectionBean sentDetectionBean = new DetectionBean();
	private DetectionSend detectionSend = new DetectionSend();
	private BaseBean baseBean;

	public DetectionModule(Configeration configeration) {
		super(configeration);
	}

	@Override
	public void invokeModule(Object object) {
		// Kept for addSchedule, which can only queue a pass once a BaseBean has been seen here.
		baseBean = (BaseBean) object;
		DetectionBean detectionBean = new DetectionBean(baseBean);
		for (Value value : getConfigeration().getDetectionValues()) {
			value.invokeModule(detectionBean);
		}
		try {
			// sentDetectionBean lives as long as the module, so DetectionSend decides against
			// every earlier pass, not only the last one.
			if (detectionSend.isSend(sentDetectionBean, detectionBean)) {
				DatagramManager datagramMgr = new DatagramManager(baseBean.getContext());
				JSONObject content = datagramMgr.generate(baseBean, toJson(detectionBean));
				content = datagramMgr.generate(content);
				baseBean.getHandler().obtainMessage(ModuleDataManager.DataType.DATA_DETECTION,
						content.toString()).sendToTarget();
			}
		} catch (Exception e) {
			// Any failure, whether reflective or in building or posting the message, ends the pass
			// without a message; the next pass tries again.
			Logger.e("DetectionModule.invokeModule:%s", e.getMessage());
		}
	}

	/**
	 * One more detection pass, queued on the SDK's loop thread.
	 *
	 * @return true when the pass was queued; false before the first pass
	 */
	public boolean addSchedule() {
		final BaseBean bean = baseBean;
		// The pass runs on the Handler's thread, not the caller's; post returns false if that
		// looper is quitting.
		return bean != null && bean.getHandler().post(new Runnable() {
			@Override
			public void run() {
				invokeModule(bean);
			}
		});
	}

	/**
	 * Every result that is set: is/get name without its prefix (e.g. isRoot → "root",
	 * getThreatsMap → "threatsMap").
	 */
	private JSONObject toJson(DetectionBean bean) throws ReflectiveOperationException, JSONException {
		JSONObject json = new JSONObject();
		// getDeclaredMethods has no fixed order, so the key order in the JSON can differ between
		// runs.
		for (Method method : DetectionBean.class.getDeclaredMethods()) {
			String name = method.getName();
			int prefix = name.startsWith("is") ? 2 : name.startsWith("get") ? 3 : 0;
			// Skips methods that are not getters, getters with parameters, and the back reference
			// to BaseBean.
			if (prefix == 0 || method.getParameterTypes().length > 0 || name.equals("getBaseBean")) {
				continue;
			}
			Object value = method.invoke(bean);
			// Null results are left out; primitive results are boxed and so always appear.
			if (value != null) {
				// For getThreatsMap the prefix is 3, charAt(3) is 'T', lowered to 't', plus
				// "hreatsMap"; wrap turns Maps and collections into JSON values.
				json.put(Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1),
						JSONObject.wrap(value));
			}
		}
		return json;
	}
}
