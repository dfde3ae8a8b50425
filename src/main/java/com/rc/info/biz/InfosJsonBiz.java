/*
 * Builds the startup infos JSON from the BaseBean's device id, the android.os.Build fields and the
 * package name of this helper's Context.
 */
package com.rc.info.biz;

import android.content.Context;
import android.os.Build;

import com.rc.base.BaseBean;
import com.rc.base.BaseBiz;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动信息转 json：设备 id、型号、品牌、系统版本、包名
 */
public class InfosJsonBiz extends BaseBiz {

    public InfosJsonBiz(Context context) {
        super(context);
    }

    public JSONObject generateInfos(BaseBean baseBean) throws JSONException {
        String deviceId = baseBean.getInfosBean().getDeviceHardWareBean().getDeviceId();
        JSONObject infos = new JSONObject();
        // Before the server has given an id, "" is sent, as DatagramManager does in the head.
        infos.put("deviceId", deviceId == null ? "" : deviceId);
        infos.put("model", Build.MODEL);
        infos.put("brand", Build.BRAND);
        infos.put("osVersion", Build.VERSION.RELEASE);
        infos.put("package", getContext().getPackageName());
        return infos;
    }
}
