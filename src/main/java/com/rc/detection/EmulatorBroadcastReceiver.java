/*
 * Keeps the latest battery status from ACTION_BATTERY_CHANGED broadcasts. The field is volatile
 * because onReceive writes it on the thread that delivers broadcasts, while getChargeStatus can be
 * called from any thread.
 */
package com.rc.detection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * 记录 ACTION_BATTERY_CHANGED 中的电池状态
 */
public class EmulatorBroadcastReceiver extends BroadcastReceiver {
    private volatile int chargeStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions leave the last status in place.
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            chargeStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        }
    }

    /**
     * One of BatteryManager's BATTERY_STATUS_ values; unknown until the first broadcast.
     */
    public int getChargeStatus() {
        return chargeStatus;
    }
}
