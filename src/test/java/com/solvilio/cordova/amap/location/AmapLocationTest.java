/*
 * Drives the amapLocation plug-in through a CordovaActivity whose web view records every
 * PluginResult and its callback id before passing it on. exec calls the plug-in with a fresh
 * callback id and returns the first result sent during the call. lastFor and last pick out answers
 * that arrive later, from location updates or permission callbacks.
 */
package com.solvilio.cordova.amap.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The plug-in as the app reaches it: CordovaActivity loads res/xml/config.xml and its PluginManager. */
@RunWith(RobolectricTestRunner.class)
public class AmapLocationTest {
    /**
     * Granting these two covers both location permissions, and the refusal test expects a request
     * for two.
     */
    private static final String[] LOCATION = {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    public static class AppActivity extends CordovaActivity {
        /**
         * sent and ids are appended together in sendPluginResult, so the same index in each
         * belongs to one answer. Both are synchronized lists, since answers can come from
         * callbacks.
         */
        final List<PluginResult> sent = Collections.synchronizedList(new ArrayList<>());
        final List<String> ids = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // In Cordova, loadUrl runs init when no web view exists yet, which creates appView
            // through makeWebView. exec relies on that appView.
            loadUrl(launchUrl);
        }

        @Override
        protected CordovaWebView makeWebView() {
            return new CordovaWebViewImpl(makeWebViewEngine()) {
                @Override
                public void sendPluginResult(PluginResult result, String callbackId) {
                    ids.add(callbackId);
                    sent.add(result);
                    super.sendPluginResult(result, callbackId);
                }
            };
        }

        PluginResult exec(String action) {
            int before = sent.size();
            // The callback id is "cb" plus the count of results so far, so consecutive calls that
            // each answer at once get cb0, cb1 and cb2. get(before) throws if the plug-in sent
            // nothing during exec, so every tested action must answer at once, if only with
            // NO_RESULT.
            appView.getPluginManager().exec("amapLocation", action, "cb" + before, "[]");
            return sent.get(before);
        }

        PluginResult last() {
            return sent.get(sent.size() - 1);
        }

        PluginResult lastFor(String callbackId) {
            // lastIndexOf takes the newest answer for the id, as a kept callback can be answered
            // more than once. An id never answered gives -1, and get then throws.
            return sent.get(ids.lastIndexOf(callbackId));
        }
    }

    /**
     * Permissions are granted before the activity is built, so the plug-in has them from its first
     * call.
     */
    private AppActivity start(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        }
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static Object field(PluginResult result, String name) throws Exception {
        return new JSONObject(result.getMessage()).get(name);
    }

    @Test
    public void checkPermissionsTellsWhetherLocationIsGranted() throws Exception {
        AppActivity activity = start(false);
        // needPermissionStatus is -1 without the location permissions and 0 once both are granted.
        assertEquals(-1, field(activity.exec("checkPermissions"), "needPermissionStatus"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        assertEquals(0, field(activity.exec("checkPermissions"), "needPermissionStatus"));
    }

    @Test
    public void getCurrentPositionSendsTheFixToEachWaitingCall() throws Exception {
        AppActivity activity = start(true);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With no location yet, the first call answers NO_RESULT and waits, and cb1 waits too.
        // checkPermissions, as cb2, answers at once.
        assertEquals(PluginResult.Status.NO_RESULT.ordinal(), activity.exec("getCurrentPosition").getStatus());
        activity.exec("getCurrentPosition");
        activity.exec("checkPermissions");

        // Each round feeds a GPS location stamped with the present time and elapsed realtime, then
        // advances the main looper by 100 ms. This repeats until five results exist, the three
        // immediate ones plus one per waiting call, or until 20 s pass.
        long end = System.currentTimeMillis() + 20000;
        while (activity.sent.size() < 5 && System.currentTimeMillis() < end) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(48.8566);
            fix.setLongitude(2.3522);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Each waiting call must end OK with the fed coordinates, to within 1e-4 degree.
        for (String caller : new String[] {"cb0", "cb1"}) {
            PluginResult result = activity.lastFor(caller);
            assertEquals(result.getMessage(), PluginResult.Status.OK.ordinal(), result.getStatus());
            assertEquals(48.8566, (Double) field(result, "latitude"), 1e-4);
            assertEquals(2.3522, (Double) field(result, "longitude"), 1e-4);
        }
        assertEquals(0, field(activity.lastFor("cb2"), "needPermissionStatus"));
    }

    @Test
    public void getCurrentPositionAsksAndReportsRefusal() throws Exception {
        AppActivity activity = start(false);
        // Without permission the call stays pending with keepCallback set, and the activity
        // requests two permissions.
        PluginResult pending = activity.exec("getCurrentPosition");
        assertEquals(PluginResult.Status.NO_RESULT.ordinal(), pending.getStatus());
        assertTrue(pending.getKeepCallback());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);

        // Denying both through the activity's permission callback delivers a final answer with
        // permissionStatus -1.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(-1, field(activity.last(), "permissionStatus"));
    }

    @Test
    public void unknownActionIsInvalid() {
        // An action the plug-in does not handle is answered INVALID_ACTION.
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), start(true).exec("watchPosition").getStatus());
    }
}
