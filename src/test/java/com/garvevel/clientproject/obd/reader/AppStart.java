/*
 * Drives the app's start the way a user would see it: MainActivity is set up, which queues a start
 * of the monitor service, and each queued start is then run in turn. Each run may post
 * notifications, launch activities and queue its own next start, and the loop prints all three
 * before taking that next start. The run ends when no start is queued or after ROUNDS rounds.
 */
package com.garvevel.clientproject.obd.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.garvevel.clientproject.obd.reader.BootUp.BackgroundMonitorService;
import com.garvevel.clientproject.obd.reader.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * The app's start in its host, Robolectric: launches MainActivity, then runs each start of the
 * monitor service that is queued, for a few rounds, printing what a user would see.
 * Left out of the default test run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Caps the loop, since a service that keeps queueing its own start would otherwise never let
     * it end.
     */
    private static final int ROUNDS = 3;

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        System.out.println("MainActivity launched");
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent start = shadowApp.getNextStartedService();
        for (int round = 1; round <= ROUNDS && start != null; round++) {
            System.out.println("round " + round + ": monitor service started");
            Robolectric.buildIntentService(BackgroundMonitorService.class, start).create().handleIntent();
            for (Notification n : shadowOf(notifications).getAllNotifications()) {
                System.out.println("  notification: " + shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText());
            }
            // Cleared each round so the next listing shows only what that round posted.
            notifications.cancelAll();
            // Drains every activity start so none spills into the next round's output.
            for (Intent main; (main = shadowApp.getNextStartedActivity()) != null; ) {
                System.out.println("  started " + main.getComponent().getShortClassName());
            }
            start = shadowApp.getNextStartedService();
            System.out.println("  monitor service stopped" + (start != null ? ", next start queued" : " for good"));
        }
    }
}
