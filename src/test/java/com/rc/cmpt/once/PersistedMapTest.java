/*
 * Checks that PersistedMap writes through to SharedPreferences. A second instance with the same
 * name sees single puts, bulk puts and removals. The stored strings differ from the plain values,
 * and clear empties the store for instances created later as well.
 */
package com.rc.cmpt.once;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersistedMapTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void valuesSurviveEncryptedUnderTheSameName() {
        PersistedMap map = new PersistedMap(app, "device");
        map.put("token", "t-1");
        Map<String, String> many = new HashMap<>();
        many.put("user", "u-1");
        many.put("phone", "138");
        map.put(many);
        map.remove("phone");
        assertEquals("t-1", map.get("token"));

        PersistedMap again = new PersistedMap(app, "device");
        assertEquals("t-1", again.get("token"));
        assertEquals("u-1", again.get("user"));
        assertNull(again.get("phone"));
        // The preferences file is named "PersistedMap" followed by the map's name. The plain value
        // is used as the default, so the assertion fails both when the key is missing and when it
        // is stored in plain text.
        SharedPreferences stored = app.getSharedPreferences("PersistedMapdevice", Context.MODE_PRIVATE);
        assertNotEquals("t-1", stored.getString("token", "t-1"));
        assertNotEquals("u-1", stored.getString("user", "u-1"));

        // clear on one instance empties the shared store, so a brand-new instance finds nothing
        // either.
        again.clear();
        assertNull(again.get("token"));
        assertNull(new PersistedMap(app, "device").get("user"));
    }
}
