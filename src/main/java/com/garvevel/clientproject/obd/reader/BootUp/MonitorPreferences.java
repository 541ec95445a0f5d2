/*
 * Static helpers read and write typed values in one private SharedPreferences file named by
 * MONITOR_PREFERENCE_NAME. Each typed getter and setter first re-fetches the preferences and a new
 * editor into shared static fields, so no separate initialization call is needed. Setters commit
 * synchronously. Missing keys read as true, "None" or 0 depending on type.
 */
package com.garvevel.clientproject.obd.reader.BootUp;

import android.content.Context;
import android.content.SharedPreferences;

public class MonitorPreferences {

    public static final String MONITOR_PREFERENCE_NAME = "Monitor_Preference";
    public static final String OBD_CONNECTION_PREF_KEY = "OBD_Status_Preference";
    public static final String BLUETOOTH_PREF_KEY = "Bluetooth_Status_Preference";
    public static final String MONITOR_SERVICE_PREF_KEY = "Monitor_Service_Preference";
    public static final String NOTIFICATION_MONITOR_SERVICE_PREF_KEY = "Notification_Monitor_Service_Preference";

    private static SharedPreferences preferencesInstance;
    private static SharedPreferences.Editor preferenceEditor;
    private static Context context;

    public MonitorPreferences(Context cntext){
        this.context = cntext;
    }


    /**
     * Initialize the shared preferences instance and editor instance
     */
    private static void InitializePreferences(Context activity){
        // Replaces both static fields on every call, so whichever typed helper ran last owns the
        // stored editor.
        preferencesInstance = activity.getSharedPreferences(MONITOR_PREFERENCE_NAME,Context.MODE_PRIVATE);
        preferenceEditor = preferencesInstance.edit();
    }

    /**
     * Prepare, store and return a new instance of the shared preferences
     */
    public static SharedPreferences getMonitorPreferenceInstance(Context activity){
        // Refreshes only the stored preferences and leaves preferenceEditor unchanged.
        preferencesInstance = activity.getSharedPreferences(MONITOR_PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        return preferencesInstance;
    }

    public static SharedPreferences.Editor getMonitorPreferenceEditorInstance(Context activity){
        preferencesInstance = activity.getSharedPreferences(MONITOR_PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        // Hands back a new editor without storing it in preferenceEditor; the caller must commit
        // or apply it.
        return preferencesInstance.edit();
    }

    public static void setBoolean(Context context, String key, Boolean value) {
        InitializePreferences(context);
        preferenceEditor.putBoolean(key,value);
        // commit writes to disk before returning, unlike apply.
        preferenceEditor.commit();
    }

    public static Boolean getBoolean(Context context, String key) {
        InitializePreferences(context);
        // The default of true means a key that has never been written reads as enabled.
        return preferencesInstance.getBoolean(key,true);
    }

    public static void setString(Context context, String key, String value) {
        InitializePreferences(context);
        preferenceEditor.putString(key,value);
        preferenceEditor.commit();
    }

    public static String getString(Context context, String key) {
        InitializePreferences(context);
        // The string "None" comes back for a missing key, so a stored "None" looks the same as an
        // absent one.
        return preferencesInstance.getString(key,"None");
    }

    public static void setInteger(Context context, String key, int value) {
        InitializePreferences(context);
        preferenceEditor.putInt(key,value);
        preferenceEditor.commit();
    }

    public static int getInteger(Context context, String key) {
        InitializePreferences(context);
        // A missing key reads as 0, the same as a stored zero.
        return preferencesInstance.getInt(key,0);
    }
}
