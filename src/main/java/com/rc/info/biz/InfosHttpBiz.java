/*
 * Sends startup device information and reads the server's reply. sendStartupInfos builds the info
 * JSON, wraps it twice with DatagramManager and posts the result to the base bean's handler as a
 * DATA_INFO message. readResponse takes the reply string and pulls out the rcid value when the
 * reply reports success.
 */
package com.rc.info.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.rc.base.BaseBiz;
import com.rc.base.DatagramManager;
import com.rc.base.InfosBean;
import com.rc.base.ModuleDataManager;

import org.json.JSONException;
import org.json.JSONObject;

public class InfosHttpBiz extends BaseBiz {

    public InfosHttpBiz(Context context) {
        super(context);
    }

    /**
     * Builds the info JSON, wraps it twice with DatagramManager, and posts the request string as
     * DATA_INFO to the base bean's handler. Delivery then runs on that handler's looper.
     */
    public void sendStartupInfos(InfosBean infosBean) throws JSONException {
        DatagramManager datagramManager = new DatagramManager(getContext());
        InfosJsonBiz infosJsonBiz = new InfosJsonBiz(getContext());
        JSONObject infosJSONObject = infosJsonBiz.generateInfos(infosBean.getBaseBean());
        JSONObject datagramJSONObject = datagramManager.generate(infosBean.getBaseBean(), infosJSONObject, null, null);
        JSONObject reqJSONObject = datagramManager.generate(datagramJSONObject);
        // The base bean must supply a non-null handler. The message is obtained from that handler,
        // so sendMessage delivers it back to the same handler.
        Handler handler = infosBean.getBaseBean().getHandler();
        Message message = handler.obtainMessage();
        message.what = ModuleDataManager.DataType.DATA_INFO;
        message.obj = reqJSONObject.toString();
        handler.sendMessage(message);
    }


    /**
     * Returns the rcid only when the reply has a "status" of "200" and a result object that
     * contains rcid. For example, {"status":"200","result":{"rcid":"a1"}} gives "a1". Null or
     * empty input, any other status, or a missing field that throws JSONException gives null.
     */
    public String readResponse(String json) {
        if(json==null||json.equals("")){
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (!jsonObject.has("status") || !jsonObject.getString("status").equals("200")) {
                return null;
            }
            JSONObject result = jsonObject.getJSONObject("result");
            return result.getString("rcid");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

}
