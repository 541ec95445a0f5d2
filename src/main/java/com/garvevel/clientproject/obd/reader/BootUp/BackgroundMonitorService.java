/*
 * Runs as an IntentService that keeps itself alive by stopping and then re-sending a start intent
 * to itself for as long as the monitor-service preference reads true. Each handled intent first
 * may post a persistent notification. It then opens MainActivity when the OBD-connection flag is
 * false, and then restarts the cycle. All state goes through MonitorPreferences, whose getBoolean
 * defaults to true, so a flag never written counts as set. The context field is assigned in
 * onHandleIntent and read by startMeAgain, showNotification and the handler task, so those need
 * onHandleIntent to have run first.
 */
package com.garvevel.clientproject.obd.reader.BootUp;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.garvevel.clientproject.obd.reader.R;
import com.garvevel.clientproject.obd.reader.activity.MainActivity;
import com.google.inject.Inject;

public class BackgroundMonitorService extends IntentService {

    /**
     * Delay in milliseconds before mHandlerTask posts itself again, so 2000 means one run every
     * two seconds.
     */
    private static final int INTERVAL = 2000;
    /**
     * A Handler made with no arguments binds to the Looper of the thread that builds the service.
     */
    Handler mHandler = new Handler();
    /**
     * Both branches stop the service and send a new start intent; only the log text depends on the
     * Bluetooth flag. It reads the context field, so onHandleIntent must have set that field
     * first.
     */
    Runnable mHandlerTask = new Runnable() {
        @Override
        public void run() {
            Log.d("SERVICE_BLUETOOTH","Monitor Service started");
            if (MonitorPreferences.getBoolean(context,MonitorPreferences.BLUETOOTH_PREF_KEY)) {
                Log.d("SERVICE_BLUETOOTH","Monitor Service bluetooth enable");
                stopSelf();
                Log.d("SERVICE_BLUETOOTH","Monitor Service stopping");
                startMeAgain();
            } else {
                Log.d("SERVICE_BLUETOOTH","Monitor Service bluetooth disabled");
                stopSelf();
                Log.d("SERVICE_BLUETOOTH","Monitor Service stopping");
                startMeAgain();
            }
            // Posting itself again keeps the task repeating every INTERVAL until stopRepeatingTask
            // removes the pending post.
            mHandler.postDelayed(mHandlerTask, INTERVAL);
        }
    };
    public static final int NOTIFICATION_ID = 3;
    /**
     * Set only in onHandleIntent; null until the first intent is handled.
     */
    Context context;
    @Inject
    protected NotificationManager notificationManager;
    public BackgroundMonitorService() {
        super("MonitorService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Must come first, since every later step and helper reads this field.
        context = getApplicationContext();
        // showNotification writes this flag as true, so the notification is posted only while it
        // reads false. An unwritten flag reads true and suppresses it, and it reappears only after
        // the else branch below resets the flag.
        if (!MonitorPreferences.getBoolean(context,MonitorPreferences.NOTIFICATION_MONITOR_SERVICE_PREF_KEY)) {
            showNotification("OBD Service is running", "Stop service from the application",
                    R.drawable.ic_btcar, true, true, false);
        }
        if (MonitorPreferences.getBoolean(context, MonitorPreferences.MONITOR_SERVICE_PREF_KEY)) {
            Log.d("SERVICE_BLUETOOTH", "Monitor Service started");

            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context
            // such as a service.
            if(!MonitorPreferences.getBoolean(context,MonitorPreferences.OBD_CONNECTION_PREF_KEY)){

                Intent main = new Intent(context,MainActivity.class);
                main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(main);
            }
            Log.d("SERVICE_BLUETOOTH", "Monitor Service OBD connected");
            // stopSelf followed by startService queues a fresh intent. This makes the service poll
            // again immediately while monitoring stays enabled.
            stopSelf();
            Log.d("SERVICE_BLUETOOTH", "Monitor Service stopping");
            startMeAgain();
        } else {
                Log.d("SERVICE_BLUETOOTH", "Monitor Service stopped");
                // Resetting to false lets the next enabled run post the notification again.
                MonitorPreferences.setBoolean(context, MonitorPreferences.NOTIFICATION_MONITOR_SERVICE_PREF_KEY,
                        false);
                stopSelf();
            }
    }

    private void oldStuff(){
        if (MonitorPreferences.getBoolean(context,MonitorPreferences.BLUETOOTH_PREF_KEY)) {
            Log.d("SERVICE_BLUETOOTH","Monitor Service bluetooth enable");
            stopSelf();
            Log.d("SERVICE_BLUETOOTH","Monitor Service stopping");
            startMeAgain();
        } else {
            Log.d("SERVICE_BLUETOOTH","Monitor Service bluetooth disabled");
            stopSelf();
            Log.d("SERVICE_BLUETOOTH","Monitor Service stopping");
            startMeAgain();
        }
    }

    void startRepeatingTask() {
        // The first pass runs synchronously on the caller's thread, and later passes arrive
        // through mHandler.
        mHandlerTask.run();
    }

    void stopRepeatingTask() {
        // Removes only the pending post; a pass already running completes.
        mHandler.removeCallbacks(mHandlerTask);
    }

    private void startMeAgain(){
        Log.d("SERVICE_BLUETOOTH", "Monitor Service starting again");
        final Intent monitorServiceIntent = new Intent(context,
                                                       BackgroundMonitorService.class);
        startService(monitorServiceIntent);
    }

    protected void showNotification(String title, String text, int iconId, boolean ongoing,
                                    boolean notify, boolean vibrate) {

        MonitorPreferences.setBoolean(context, MonitorPreferences.NOTIFICATION_MONITOR_SERVICE_PREF_KEY,
                true);
        // Overwrites any injected manager with the system notification service on every call.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class), 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title).setContentText(text).setSmallIcon(iconId)
                .setContentIntent(contentIntent).setWhen(System.currentTimeMillis());
        // An ongoing notification cannot be swiped away; otherwise auto-cancel is turned off so
        // tapping it does not remove it.
        if (ongoing) {
            builder.setOngoing(true);
        } else {
            builder.setAutoCancel(false);
        }
        if (vibrate) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        // With notify false the notification is built but never posted. The fixed id 3 makes each
        // post replace the earlier one.
        if (notify) {
            notificationManager.notify(NOTIFICATION_ID, builder.getNotification());
        }
    }

}
