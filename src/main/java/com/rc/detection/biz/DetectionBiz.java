/*
 * Finds which of a set of packages are installed by asking PackageManager for each one.
 */
package com.rc.detection.biz;

import android.content.Context;
import android.content.pm.PackageManager;

import com.rc.base.BaseBiz;

import java.util.HashMap;
import java.util.Map;

/**
 * 危险应用检测
 */
public class DetectionBiz extends BaseBiz {

    public DetectionBiz(Context context) {
        super(context);
    }

    /**
     * @param params code → package name
     * @return the entries whose package is installed
     */
    public Map<String, String> isHack(Context context, Map<String, String> params) {
        Map<String, String> found = new HashMap<>();
        PackageManager pm = context.getPackageManager();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                // Uses the context argument, not the constructor's. A missing package throws
                // NameNotFoundException and is skipped, e.g. {"a":"p1","b":"p2"} with only p2
                // installed returns {"b":"p2"}.
                pm.getPackageInfo(entry.getValue(), 0);
                found.put(entry.getKey(), entry.getValue());
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return found;
    }
}
