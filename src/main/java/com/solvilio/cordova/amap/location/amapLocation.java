/*
 * Cordova plugin that answers getCurrentPosition with a single AMap location result and
 * checkPermissions with a status code for the coarse and fine location permissions. Each
 * getCurrentPosition callback is queued in waiting and kept open with a NO_RESULT reply. Then
 * either the missing runtime permissions are requested, or the AMapLocationClient is built on
 * first use and started. The listener turns the first fix or error into one JSON result, sends it
 * to every queued callback, clears the queue and stops the client, so calls made before a fix
 * arrives share it. The permission-result callback either starts that same path or answers the
 * queue with permissionStatus -1.
 */
package com.solvilio.cordova.amap.location;

import android.Manifest;
import android.content.pm.PackageManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class amapLocation extends CordovaPlugin {
    /**
     * Static, and overwritten by every getCurrentPosition call, so it holds only the latest
     * callback across all instances; results themselves are delivered through waiting.
     */
    public static CallbackContext cb;
    // Every getCurrentPosition call still waiting for its answer; the next result goes to each.
    private final List<CallbackContext> waiting = new ArrayList<CallbackContext>();
    /**
     * Created lazily by initLocation and reset to null by destroyLocation, so a request after
     * onDestroy builds a new client.
     */
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;
    /**
     * Request code given to cordova.requestPermissions; onRequestPermissionResult acts only on
     * this value.
     */
    private static final int PERMISSION_REQUEST_CODE = 500;
    private static final int PERMISSON_REQUEST_CODE = 0;
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext cb) throws JSONException {
        if (action.equals("getCurrentPosition")) {
            // Location and permission results go to every waiting call, so a later call does not
            // take an earlier call's answer.
            this.cb = cb;
            synchronized (waiting) {
                waiting.add(cb);
            }


            // NO_RESULT with keepCallback leaves the JavaScript callback open, so the later
            // location or permission result can still reach it.
            PluginResult pr = new PluginResult(PluginResult.Status.NO_RESULT);
            pr.setKeepCallback(true);
            this.cb.sendPluginResult(pr);

            //判断是否需要检查，并且是否授权
            if(isNeedCheckPermissions(needPermissions)){
                // Location then starts only from onRequestPermissionResult once every requested
                // permission is granted; a denial answers the queue with permissionStatus -1
                // instead.
                checkPermissions(needPermissions);
            }else{
               this.getCurrentPosition();
            }
            return true;
        }else if(action.equals("checkPermissions")){
            JSONObject obj = new JSONObject();
            try {
                // -1 means at least one of the two permissions is missing and 0 means both are
                // held; nothing is requested here. -2 with errMsg is used if building the reply
                // throws.
                obj.put("needPermissionStatus", checkPermissionsUnRequest(needPermissions) ? -1 : 0);
            } catch (Exception e) {
                obj.put("needPermissionStatus", -2);
                obj.put("errMsg", e.getMessage());
            }
            PluginResult pr = new PluginResult(PluginResult.Status.OK, obj);
            pr.setKeepCallback(true);
            cb.sendPluginResult(pr);
            return true;
        }else {
            // Returning false lets Cordova report any other action name as invalid.
            return false;
        }
    }

    /**
     * Reuses one client across calls but restarts it each time, because the listener stops it
     * after every delivered result.
     */
    private void getCurrentPosition() {
        if (null == locationClient) {
            initLocation();
        }
        startLocation();
    }

    private void initLocation() {
        locationClient = new AMapLocationClient(webView.getContext());
        AMapLocationClientOption mOption = getDefaultOption();
        locationClient.setLocationOption(mOption);
        locationClient.setLocationListener(locationListener);
    }

    /**
     * The mode is continuous: not once-location, with a 2000 ms interval. Because the listener
     * calls stopLocation, only the first callback after each start is reported. Address lookup is
     * enabled so the reply can carry country through poi, and the HTTP timeout is 30000 ms.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(false);
        mOption.setHttpTimeOut(30000);
        mOption.setInterval(2000);
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(false);
        mOption.setOnceLocationLatest(false);
        // setLocationProtocol is a static setter, so it sets the protocol for every option object,
        // not just mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        mOption.setSensorEnable(false);
        mOption.setWifiScan(true);
        mOption.setLocationCacheEnable(true);
        return mOption;
    }

    private void startLocation() {
        locationClient.startLocation();
    }

    private void stopLocation() {
        locationClient.stopLocation();
    }

    private void destroyLocation() {
        // The null check makes a second destroy, or a destroy before any request, do nothing.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * Sends one result object to every queued callback, then empties the queue under the same
     * lock. A call queued afterwards therefore waits for the next fix rather than receiving this
     * one. With an empty queue, the result goes nowhere.
     */
    private void sendToWaiting(PluginResult pr) {
        synchronized (waiting) {
            for (CallbackContext waitingCb : waiting) {
                waitingCb.sendPluginResult(pr);
            }
            waiting.clear();
        }
    }

    @Override
    public void onDestroy() {
        destroyLocation();
    }

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            try {
                JSONObject obj = new JSONObject();

                if (aMapLocation != null) {
                    int status = aMapLocation.getErrorCode();
                    obj.put("status", status);

                    PluginResult pr = null;

                    // Error code 0 is a successful fix; any other value becomes an ERROR result
                    // carrying the SDK's reason text and detail alongside the code.
                    if (status == 0) {

                      obj.put("type", aMapLocation.getLocationType());//定位类型
                      obj.put("latitude", aMapLocation.getLatitude());//纬度
                      obj.put("longitude", aMapLocation.getLongitude());//经度
                      obj.put("accuracy", aMapLocation.getAccuracy());//精度范围
                      obj.put("bearing", aMapLocation.getBearing());//方向角
                      obj.put("satellites", aMapLocation.getSatellites());//搜索到的卫星数量
                      obj.put("country", aMapLocation.getCountry());//国家
                      obj.put("province", aMapLocation.getProvince());//省
                      obj.put("city", aMapLocation.getCity());//城市
                      obj.put("citycode", aMapLocation.getCityCode());//城市编码
                      obj.put("district", aMapLocation.getDistrict());//区（县）
                      obj.put("adcode", aMapLocation.getAdCode());//地区编码
                      obj.put("address", aMapLocation.getAddress());//地址
                      obj.put("poi", aMapLocation.getPoiName());//兴趣点

                        pr = new PluginResult(PluginResult.Status.OK, obj);
                    } else {
                        obj.put("reason", aMapLocation.getErrorInfo());
                        obj.put("detail", aMapLocation.getLocationDetail());

                        pr = new PluginResult(PluginResult.Status.ERROR, obj);
                    }

					// keepCallback is true on every result, so callbacks stay registered on the
					// JavaScript side even after leaving the queue.
					pr.setKeepCallback(true);
                    sendToWaiting(pr);

                } else {
                    //无定位结果
                    obj.put("status", -1);

                    //返回错误提示
                    PluginResult pr = new PluginResult(PluginResult.Status.ERROR, obj);
                    // Status -1 marks a callback that delivered no location object at all, as
                    // opposed to an error code reported by the SDK.
                    pr.setKeepCallback(true);
                    sendToWaiting(pr);
                }

            } catch (JSONException e) {
                // A JSON failure is sent as a plain-string ERROR, so the caller gets the exception
                // message rather than an object.
                PluginResult pr = new PluginResult(PluginResult.Status.ERROR, e.getMessage());
                pr.setKeepCallback(true);
                sendToWaiting(pr);
            }finally {
                // Runs on every path, so each start of the client produces at most one delivered
                // result.
                stopLocation();
            }
        }
    };
    //判断权限集合是否需要提示并申请权限
    private boolean isNeedCheckPermissions(String... permissions) {
        // True when at least one permission is not yet held. If a check throws, the shorter list
        // gathered so far is used, which can give false.
        List<String> needRequestPermissonList = findNeedPermissions(permissions);
        if (null != needRequestPermissonList
                && needRequestPermissonList.size() > 0) {
            return true;
        }
        return false;
    }
    private void checkPermissions(String... permissions) {
        try {
            List<String> needRequestPermissonList = findNeedPermissions(permissions);
            if (null != needRequestPermissonList
                    && needRequestPermissonList.size() > 0) {
                // Only the permissions still missing are requested. If the request throws, nothing
                // is sent and the queued callbacks keep only their NO_RESULT.
                cordova.requestPermissions(this, PERMISSION_REQUEST_CODE,
                        needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]));
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Returns, in input order, the permissions Cordova reports as not held; a Throwable stops the
     * scan and returns what was gathered.
     */
    private List<String> findNeedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<String>();
        try {
            for (String perm : permissions) {
                if (!cordova.hasPermission(perm)) {
                    needRequestPermissionList.add(perm);
                }
            }
        } catch (Throwable e) {
        }
        return needRequestPermissionList;
    }

    /**
     * Same test as isNeedCheckPermissions, but any failure leaves the result false, which reads as
     * nothing missing.
     */
    private boolean checkPermissionsUnRequest(String... permissions) {
        boolean result = false;
        try {
            List<String> needRequestPermissonList = findNeedPermissions(permissions);
            if (null != needRequestPermissonList
                    && needRequestPermissonList.size() > 0) {
                result = true;
            }
        } catch (Throwable e) {
        }
        return result;
    }


    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any other request code falls through the switch with no reply.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                boolean result = false;
                // One denied permission is enough to fail; an empty grantResults array counts as
                // all granted and starts location.
                for(int grantResult:grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        result = true;
                        break;
                    }
                }
                if (result){
                    JSONObject obj = new JSONObject();
                        try {
                            obj.put("permissionStatus", -1);
                        } catch (Exception e) {
                        }
                        // Denial is sent with OK status and permissionStatus -1, so callers must
                        // read that field to tell it apart from a successful fix, which is also
                        // OK.
                        PluginResult pr = new PluginResult(PluginResult.Status.OK, obj);
                        pr.setKeepCallback(true);
                        sendToWaiting(pr);
                    // 提示用户必需要授权才能使用
                }else {
                  // All granted: start the client, whose first result will answer every queued
                  // callback.
                  getCurrentPosition();
                }
                break;
        }
    }
}
