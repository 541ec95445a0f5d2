/*
 * Starting the monitor service is all the launcher does; no layout is set, and each new creation
 * asks for the service again.
 */
package com.garvevel.clientproject.obd.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garvevel.clientproject.obd.reader.BootUp.BackgroundMonitorService;

/**
 * The launcher activity. Creating it starts the monitor service, which keeps relaunching it while
 * the OBD reader is not connected.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, BackgroundMonitorService.class));
    }
}
