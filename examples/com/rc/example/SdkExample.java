/*
 * Runs the SDK end to end under Robolectric against a local RiskServer. It installs a package into
 * Robolectric's shadow package manager, then builds and starts a ModuleManager with a new DataBean
 * and Auther. It waits for the detection results, sends the startup infos through InfosHttpBiz,
 * and waits again until the shared BaseBean holds a device id. It then prints the results and
 * stops the server.
 */
package com.rc.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.rc.auth.Auther;
import com.rc.base.DataBean;
import com.rc.base.ModuleManager;
import com.rc.info.biz.InfosHttpBiz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import riskserver.RiskServer;

/**
 * The SDK run as an app runs it, under Robolectric, against the stand-in risk server:
 * mvn -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    @Test
    public void run() throws Exception {
        RiskServer server = RiskServer.start(RiskServer.PORT);
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo threat = new PackageInfo();
        threat.packageName = "de.robv.android.xposed.installer";
        // The package exists only in the shadow PackageManager, so package lookups made during
        // this test find it.
        shadowOf(app.getPackageManager()).installPackage(threat);

        ModuleManager moduleManager = new ModuleManager(app, new DataBean(), new Auther());
        moduleManager.start();
        // Polls every 50 ms with no upper bound until the manager reports done and has data under
        // 'D'.
        while (!moduleManager.isDone() || moduleManager.getData('D') == null) {
            Thread.sleep(50);
        }
        new InfosHttpBiz(app).sendStartupInfos(moduleManager.getBaseBean().getInfosBean());
        // Polls the same shared bean whose infos were just sent; the loop ends once its device id
        // is no longer null.
        while (moduleManager.getBaseBean().getInfosBean().getDeviceHardWareBean().getDeviceId() == null) {
            Thread.sleep(50);
        }
        System.out.println("detection:   " + moduleManager.getData('D'));
        System.out.println("infos:       " + moduleManager.getData('I'));
        System.out.println("rcid:        " + moduleManager.getBaseBean().getInfosBean().getDeviceHardWareBean().getDeviceId());
        System.out.println("addSchedule: " + moduleManager.addSchedule());
        server.stop();
    }
}
