/*
 * Checks the defaults MonitorPreferences returns for keys never written, then writes one value of
 * each type and reads it back. The last check opens the preference file by MONITOR_PREFERENCE_NAME
 * directly, showing the helpers store in that private file.
 */
package com.garvevel.clientproject.obd.reader.BootUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MonitorPreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storesValuesInTheMonitorFileAndReadsDefaultsForMissingKeys() {
        // A missing boolean reads as true, so any flag never set behaves as switched on until it
        // is written false.
        assertTrue(MonitorPreferences.getBoolean(context, "missing"));
        assertEquals("None", MonitorPreferences.getString(context, "missing"));
        assertEquals(0, MonitorPreferences.getInteger(context, "missing"));

        MonitorPreferences.setBoolean(context, MonitorPreferences.OBD_CONNECTION_PREF_KEY, false);
        MonitorPreferences.setString(context, "name", "car");
        MonitorPreferences.setInteger(context, "count", 7);

        assertFalse(MonitorPreferences.getBoolean(context, MonitorPreferences.OBD_CONNECTION_PREF_KEY));
        assertEquals("car", MonitorPreferences.getString(context, "name"));
        assertEquals(7, MonitorPreferences.getInteger(context, "count"));
        assertEquals(7, context.getSharedPreferences(MonitorPreferences.MONITOR_PREFERENCE_NAME,
                Context.MODE_PRIVATE).getInt("count", 0));
    }
}
