/*
 * Launch-time setup: initializes the database, the app settings and the bootstrap code in that
 * order on the main thread, then starts MasterActivity.
 */
package com.mimevel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mimevel.app.MasterActivity;
import com.mimevel.core.Bootstrap;
import com.mimevel.db.DbSetup;

import logging.Logger;
import logging.LoggerFactory;

/**
 * Launcher activity: runs the application start-up initialization and then hands over to
 * {@link MasterActivity}.
 */
public class MainActivity extends Activity {
    private static final Logger log = LoggerFactory.getLogger("MainActivity");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.info("######## Startup marker");

        DbSetup.initialize();
        AppSettings.initialize();
        Bootstrap.initialize();

        startActivity(new Intent(this, MasterActivity.class));
        // Finishing removes this launcher from the task, so Back from MasterActivity does not
        // return here.
        finish();
    }
}
