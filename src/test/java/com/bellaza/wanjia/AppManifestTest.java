/*
 * Robolectric checks of the merged manifest. Every field of the generated Manifest.permission
 * class must be registered with the package manager as a permission. The two wxapi result
 * activities must be exported and must finish themselves during setup.
 */
package com.bellaza.wanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.bellaza.wanjia.wxapi.WXEntryActivity;
import com.bellaza.wanjia.wxapi.WXPayEntryActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppManifestTest {
    private final PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();

    @Test
    public void customPermissionsAreDeclared() throws Exception {
        Field[] names = Manifest.permission.class.getFields();
        // The count pins the number of custom permissions at seven, so adding or removing one in
        // the manifest means changing this number.
        assertEquals(7, names.length);
        for (Field name : names) {
            // The fields are static constants, hence get(null). getPermissionInfo throws
            // NameNotFoundException for a permission that is not declared, which fails the test.
            String permission = (String) name.get(null);
            assertEquals(permission, pm.getPermissionInfo(permission, 0).name);
        }
    }

    @Test
    public void weChatResultActivitiesOpenAndFinish() throws Exception {
        for (Class<? extends Activity> type : new Class[] {WXEntryActivity.class, WXPayEntryActivity.class}) {
            assertTrue(pm.getActivityInfo(new ComponentName("com.bellaza.wanjia", type.getName()), 0).exported);
            // setup drives the activity through create, start and resume, and by then it must
            // already have called finish.
            assertTrue(Robolectric.buildActivity(type).setup().get().isFinishing());
        }
    }
}
