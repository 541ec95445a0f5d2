/*
 * Runs the monitor service once per call to runService and reads what it left behind in
 * Robolectric's shadows: posted notifications, started activities and queued service starts. The
 * preferences set beforehand choose the branch: a running monitor with OBD disconnected posts the
 * ongoing notification, relaunches MainActivity and queues its own restart, while a stopped
 * monitor does none of this and stops for good. Each test sets the preferences it needs before
 * running, and changing one between runs changes what the next run does.
 */
package com.garvevel.clientproject.obd.reader.BootUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.garvevel.clientproject.obd.reader.R;
import com.garvevel.clientproject.obd.reader.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotification;

@RunWith(RobolectricTestRunner.class)
public class BackgroundMonitorServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    /**
     * create then handleIntent runs the service's work synchronously on the test thread, so every
     * effect is visible once the call returns.
     */
    private void runService() {
        Robolectric.buildIntentService(BackgroundMonitorService.class,
                new Intent(app, BackgroundMonitorService.class)).create().handleIntent();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void runningMonitorPostsOnceRelaunchesMainActivityAndQueuesNextStart() {
        // False means no notification has been posted yet, so this run is expected to post one.
        MonitorPreferences.setBoolean(app, MonitorPreferences.NOTIFICATION_MONITOR_SERVICE_PREF_KEY, false);
        MonitorPreferences.setBoolean(app, MonitorPreferences.MONITOR_SERVICE_PREF_KEY, true);
        MonitorPreferences.setBoolean(app, MonitorPreferences.OBD_CONNECTION_PREF_KEY, false);

        runService();

        Notification notification = shadowOf(notifications()).getNotification(BackgroundMonitorService.NOTIFICATION_ID);
        ShadowNotification shadow = shadowOf(notification);
        assertEquals("OBD Service is running", shadow.getContentTitle());
        assertEquals("Stop service from the application", shadow.getContentText());
        assertEquals(R.drawable.ic_btcar, notification.icon);
        // The ongoing flag keeps the notification from being swiped away while the monitor runs.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent)
                .getSavedIntent().getComponent().getClassName());

        Intent main = shadowApp.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Starting an activity from a service context requires the new task flag, otherwise
        // Android refuses the start.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(BackgroundMonitorService.class.getName(),
                shadowApp.getNextStartedService().getComponent().getClassName());

        // the next run neither posts again nor relaunches MainActivity once OBD is connected
        notifications().cancelAll();
        // Only the connection changes, so the relaunch is the part this step turns off, while the
        // restart stays queued because the monitor is still on.
        MonitorPreferences.setBoolean(app, MonitorPreferences.OBD_CONNECTION_PREF_KEY, true);
        runService();
        assertEquals(0, shadowOf(notifications()).size());
        assertNull(shadowApp.getNextStartedActivity());
        assertEquals(BackgroundMonitorService.class.getName(),
                shadowApp.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void stoppedMonitorStopsForGoodAndResetsTheNotificationFlag() {
        MonitorPreferences.setBoolean(app, MonitorPreferences.MONITOR_SERVICE_PREF_KEY, false);

        runService();

        assertEquals(0, shadowOf(notifications()).size());
        // No queued start means the chain of self restarts ends with this run.
        assertNull(shadowApp.getNextStartedService());
        assertNull(shadowApp.getNextStartedActivity());
        assertFalse(MonitorPreferences.getBoolean(app, MonitorPreferences.NOTIFICATION_MONITOR_SERVICE_PREF_KEY));
    }
}
