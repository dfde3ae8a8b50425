/*
 * Runs the threat scan for a DetectionBean. It takes the context and configuration from the bean's
 * BaseBean and builds the parameter map. It then asks DetectionBiz.isHack for matches and stores
 * the resulting map back on the bean.
 */
package com.rc.detection.value;

import android.content.Context;

import com.rc.base.BaseBean;
import com.rc.base.DetectionBean;
import com.rc.cmpt.rules.ValueBase;
import com.rc.config.Configeration;
import com.rc.detection.biz.DetectionBiz;
import com.rc.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/*
 * 攻击检测
 *
 */
public class ThreatsValue extends ValueBase {
    private DetectionBiz detectionBiz;
    public ThreatsValue(Configeration configeration) {
        super(configeration);
    }

    @Override
    public void invokeModule(Object object) {
        Logger.i("ThreatsValue.invoke ...");
        DetectionBean detectionBean = (DetectionBean) object;

        Context context = detectionBean.getBaseBean().getContext();
        // A new DetectionBiz is built on every invocation and replaces the one in the field.
        detectionBiz = new DetectionBiz(context);
        BaseBean baseBean = detectionBean.getBaseBean();
        Map<String, String> threatsMap = null;
        try {
            Map<String, String> paramsMap;
            // With no config bean, a one-entry default map is used. Otherwise the "threats" entry
            // of the attack config is cast to a string map without a type check.
            if (baseBean.getConfigBean() == null) {
                paramsMap = new HashMap<>();
                paramsMap.put("pc0123", "com.example.myxposed");
            } else {
                paramsMap = (Map<String, String>) baseBean.getConfigBean().getAttack().get("threats");
            }
            threatsMap = detectionBiz.isHack(context, paramsMap);
            if (threatsMap.size() > 0) {
                Logger.i("threats is found");
            }else{
                Logger.i("threats is not found");
            }
        }catch (Exception e){
            // Any exception here, for example a null map that makes size() fail, leaves threatsMap
            // null, and the bean still receives that null.
            Logger.e("ThreatsValue.invokeModule:%s",e.getMessage());
        }
        detectionBean.setThreatsMap(threatsMap);

        Logger.i("*************************** a beautiful split line *************************** ");
    }
}
