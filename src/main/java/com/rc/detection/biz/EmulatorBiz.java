/*
 * Detects whether the app runs on an emulator and reports the battery charge status. The first
 * getInstance call builds one shared instance, which registers a battery-changed receiver on the
 * application context; getChargeStatus later reads the status that receiver holds. Separate checks
 * look for emulator signs in the light sensor, known file paths, system properties and a native
 * thermal check, but isEmulator uses only the native one.
 */
package com.rc.detection.biz;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;

import com.rc.Library;
import com.rc.base.BaseBiz;
import com.rc.detection.EmulatorBroadcastReceiver;
import com.rc.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * 模拟器检测
 *
 */
public class EmulatorBiz extends BaseBiz{
    private static EmulatorBiz emulatorBiz;
    private EmulatorBroadcastReceiver broadcastReceiver;
    /**
     * Creation is locked on the class so that concurrent first calls still build one instance; the
     * context passed on any later call is ignored.
     */
    public static EmulatorBiz getInstance(Context context){
        synchronized (EmulatorBiz.class){
            if(emulatorBiz == null){
                emulatorBiz = new EmulatorBiz(context);
            }
        }
        return emulatorBiz;
    }

    private EmulatorBiz(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        broadcastReceiver = new EmulatorBroadcastReceiver();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state right after registration. Using the application context keeps the receiver from
        // being tied to a short-lived caller context.
        context.getApplicationContext().registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Turns the status code last stored by the receiver into a label. Any code not listed, such as
     * BATTERY_STATUS_DISCHARGING, falls to the default and also reads "Unplugged".
     */
    public String getChargeStatus() {
        int ret = broadcastReceiver.getChargeStatus();
        String status;
        switch (ret) {
            case BatteryManager.BATTERY_STATUS_CHARGING: {
                status = "Charging";
                break;
            }
            case BatteryManager.BATTERY_STATUS_FULL: {
                status = "Full";
                break;
            }
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING: {
                status = "Unplugged";
                break;
            }
            case BatteryManager.BATTERY_STATUS_UNKNOWN: {
                status = "Unknown";
                break;
            }
            default:
                status = "Unplugged";
        }
        return status;
    }

    /**
     * 已知虚拟机文件
     */
    private String known_files[] = {
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/dev/socket/baseband_genyd",
            "/dev/socket/genyd",
            "/data/data/com.android.flysilkworm",
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/dev/vboxuser",
            "/dev/vboxguest",
            "/data/data/com.bluestacks.filemanager",
            "/sys/module/vboxguest",
            "/data/data/com.microvirt.installer",
            "/data/data/com.microvirt.guide",
            "/data/data/com.microvirt.tools",
            "/data/data/com.microvirt.market",
            "/data/data/com.microvirt.download",
            "/data/data/com.microvirt.memuime",
            "/data/data/com.microvirt.launcher2",
    };

    /**
     * The result comes from the native check alone; the sensor, file and property checks are not
     * consulted here.
     */
    public boolean isEmulator() {
        if (checkJni()) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否是模拟器，原理：设备是否缺少光线传感器
     * @param context
     * @return true：emulator;false:cellPhone
     */
    private boolean checkIsNotRealPhone(Context context) {
        // A missing sensor manager counts as a real phone, so true comes only from a present
        // manager that reports no default light sensor.
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (null != sensorManager) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (null == sensor) {
                Logger.i("EmulatorBiz.checkIsNotRealPhone check");
                return true;
            }
        }
        return false;
    }

    /**
     * 根据模拟器文件类判断
     *
     * @return boolean true为模拟器
     */
    public Boolean checkEmulatorFiles() {
        // Stops at the first path that exists and logs that path. If no path exists, the result is
        // false.
        for (int i = 0; i < known_files.length; i++) {
            String file_path = known_files[i];
            File qemu_file = new File(file_path);
            if (qemu_file.exists()) {
                Logger.i("EmulatorBiz.checkEmulatorFiles<" + file_path + ">check");
                return true;
            }
        }
        return false;
    }

    /**
     * 三方模拟器检测，原理：三方模拟器执行getprop后看到独有的标志
     *
     * @return true 为模拟器
     */
    public Boolean checkThirdVM() {
        Boolean found = false;
        Runtime runtime = Runtime.getRuntime();
        try {
            // Runs getprop as a child process and reads its output line by line. The first line
            // that contains any of the markers sets found and ends the scan.
            Process propProcess = runtime.exec("getprop");
            BufferedReader propBuf = new BufferedReader(
                    new InputStreamReader(propProcess.getInputStream()));
            String line;
            while ((line = propBuf.readLine()) != null) {
                if (line.contains("vmos.") ||
                        line.contains("vmpro.") ||
                        line.contains("vmprop.") ||
                        line.contains("[mumu]") ||
                        line.contains("[MuMu]")
                        ) {
                    found = true;
                    break;
                }
            }
            propBuf.close();
            propProcess.destroy();
        } catch (Exception e) {
            // If the process cannot start or its output cannot be read, the error is only printed
            // and found stays false, so a failure reads as "not an emulator".
            e.printStackTrace();
        }

        if (found) {
            Logger.i("EmulatorBiz.checkThirdVM check");
        }
        return found;
    }

    public Boolean checkJni() {
        try {
            // Only a native result of exactly 1 counts as an emulator. Any other value, or a
            // thrown Exception, returns false.
            if (Library.checkEmulatorByThermal() == 1) {
                Logger.i("EmulatorBiz.checkJni.checkEmulatorByThermal check");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
