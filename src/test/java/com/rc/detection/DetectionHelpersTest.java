/*
 * Unit checks of the detection helpers under Robolectric. ThreatsValue matches installed packages
 * against a threat list, and EmulatorBiz reports charge state and emulator checks. InjectBiz must
 * notice a loaded library. LocationFraudServiceThread judges a move too fast for the time between
 * two locations, both called directly and on its own running thread.
 */
package com.rc.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;

import com.rc.Await;
import com.rc.base.BaseBean;
import com.rc.base.ConfigBean;
import com.rc.base.DetectionBean;
import com.rc.detection.biz.EmulatorBiz;
import com.rc.detection.biz.InjectBiz;
import com.rc.detection.value.ThreatsValue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetectionHelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Builds the minimal BaseBean that ThreatsValue needs, a context and an optional ConfigBean,
     * and returns the code-to-package map it fills in.
     */
    private Map<String, String> threats(ConfigBean configBean) {
        BaseBean baseBean = new BaseBean();
        baseBean.setContext(app);
        baseBean.setConfigBean(configBean);
        DetectionBean detectionBean = new DetectionBean(baseBean);
        new ThreatsValue(null).invokeModule(detectionBean);
        return detectionBean.getThreatsMap();
    }

    @Test
    public void threatsAreTheInstalledPackagesOfTheList() {
        // Without a config the built-in list applies. Nothing matches at first, then the newly
        // installed package is reported under pc0123.
        assertTrue(threats(null).isEmpty());
        install("com.example.myxposed");
        assertEquals("com.example.myxposed", threats(null).get("pc0123"));

        install("com.saurik.substrate");
        // A configured attack "threats" map replaces the built-in list. Of its two codes only the
        // installed package matches, and pc0123 is absent although its package is still installed.
        ConfigBean configBean = new ConfigBean(null);
        Map<String, String> listed = new HashMap<>();
        listed.put("pc0002", "com.saurik.substrate");
        listed.put("pc0003", "org.meowcat.edxposed.manager");
        configBean.getAttack().put("threats", listed);
        Map<String, String> found = threats(configBean);
        assertEquals(1, found.size());
        assertEquals("com.saurik.substrate", found.get("pc0002"));
    }

    @Test
    public void emulatorChecks() {
        EmulatorBiz biz = EmulatorBiz.getInstance(app);
        // A sticky battery broadcast for each status is delivered by idling the main looper.
        // getChargeStatus must map CHARGING to "Charging" and FULL to "Full".
        for (int status : new int[] {BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_STATUS_FULL}) {
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(status == BatteryManager.BATTERY_STATUS_FULL ? "Full" : "Charging", biz.getChargeStatus());
        }
        // isEmulator is expected true exactly when the host has no thermal_zone entries under
        // /sys/class/thermal, so the expectation follows the machine running the tests.
        String[] thermal = new File("/sys/class/thermal").list();
        boolean zones = thermal != null && String.join(" ", thermal).contains("thermal_zone");
        assertEquals(!zones, biz.isEmulator());
        assertFalse(biz.checkEmulatorFiles());
        assertFalse(biz.checkThirdVM());
    }

    @Test
    public void injectionIsReportedForFiveSeconds() throws Exception {
        // A library from the running JDK is copied under a temp name with this prefix and loaded,
        // so the process now holds a library of that name. InjectBiz must then report injection
        // and clear the report about five seconds later, which the 5.1 s sleep covers.
        File library = File.createTempFile("libfrida-gadget", ".so");
        library.deleteOnExit();
        Files.copy(new File(System.getProperty("java.home"), "lib/libsyslookup.so").toPath(), library.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        System.load(library.getPath());

        InjectBiz biz = InjectBiz.getInstance(app);
        Await.until(biz::isInject);
        Thread.sleep(5100);
        assertFalse(biz.isInject());
    }

    private static Location fix(double lat, double lon, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(time);
        return location;
    }

    @Test
    public void fraudIsAMoveFasterThanTheLimit() {
        LocationFraudServiceThread thread = new LocationFraudServiceThread(app);
        long t = 1_700_000_000_000L;
        Location beijing = fix(39.9042, 116.4074, t);
        // Worked numbers: the two points lie about 1,070 km apart within 10 s, about 107 km per
        // second, far over the limit. A 0.001 degree step in latitude is about 111 m, and over 60
        // s that is under 2 m per second, so it passes. The same step with no time between the
        // points counts as fraud.
        assertTrue(thread.fraud(beijing, fix(31.2304, 121.4737, t + 10_000), 250f));
        assertFalse(thread.fraud(beijing, fix(39.9052, 116.4074, t + 60_000), 250f));
        assertTrue(thread.fraud(beijing, fix(39.9052, 116.4074, t), 250f));
    }

    @Test
    public void serviceThreadFlagsAJumpBetweenFixes() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        long t = System.currentTimeMillis();
        shadowOf(lm).simulateLocation(fix(39.9042, 116.4074, t));

        // monitorSleepTime is static and is shortened to make the thread poll every 50 ms. As a
        // daemon the thread cannot keep the JVM alive after the test.
        LocationFraudServiceThread.monitorSleepTime = 50;
        LocationFraudServiceThread thread = new LocationFraudServiceThread(app);
        thread.setDaemon(true);
        thread.start();
        Thread.sleep(500);
        // One location alone gives state 0. The second, about 1,070 km away and 10 s later, sets
        // state 1 and stores that location's lat, lon and time in getLocMap. retLocationFraudState
        // sets the state back to 0.
        assertEquals(0, thread.getLocationFraudState());
        shadowOf(lm).simulateLocation(fix(31.2304, 121.4737, t + 10_000));
        Await.until(() -> thread.getLocationFraudState() == 1);
        assertEquals(31.2304, (Double) thread.getLocMap().get("lat"), 1e-6);
        assertEquals(121.4737, (Double) thread.getLocMap().get("lon"), 1e-6);
        assertEquals(t + 10_000, thread.getLocMap().get("time"));
        thread.retLocationFraudState();
        assertEquals(0, thread.getLocationFraudState());
    }
}
