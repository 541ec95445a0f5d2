/*
 * setup drives MainActivity through create, start and resume, and the application's shadow records
 * the service start that onCreate asks for instead of running it, so the test reads the class name
 * from that queued intent.
 */
package com.garvevel.clientproject.obd.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.garvevel.clientproject.obd.reader.BootUp.BackgroundMonitorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void creatingMainActivityStartsTheMonitorService() {
        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(BackgroundMonitorService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());
    }
}
