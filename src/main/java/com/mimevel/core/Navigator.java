/*
 * Keeps a list of open screen names fed by flow events and logs it under the activity's class
 * name. Logging needs three flags at once: enabled from construction, active from setActive, and
 * resumed between onResume and onPause.
 */
package com.mimevel.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import logging.LoggerFactory;

/**
 * Follows the middle version's flow: which screens are open, from the OPEN_ and CLOSE_ events.
 * While it is enabled, active and its activity resumed, it logs the open screens on each update.
 */
public class Navigator {
    private static final Logger log = LoggerFactory.getLogger("Navigator");

    private final Activity activity;
    private final boolean enabled;
    /**
     * A list, not a set: opening the same screen twice adds it twice, and each close removes one
     * entry.
     */
    private final List<String> openScreens = new ArrayList<>();
    private boolean active;
    private boolean resumed;

    public Navigator(Activity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * An OPEN_ event adds its screen to the open ones, a CLOSE_ event removes it.
     */
    public void onEvent(FlowEvent event) {
        String name = event.name();
        // Takes everything after the first underscore, so OPEN_PLEASE_RATE and CLOSE_PLEASE_RATE
        // both give PLEASE_RATE.
        String screen = name.substring(name.indexOf('_') + 1);
        if (name.startsWith("OPEN_")) {
            openScreens.add(screen);
        } else {
            // Closing a screen that is not in the list changes nothing.
            openScreens.remove(screen);
        }
    }

    public void update() {
        if (enabled && active && resumed) {
            log.info("{}: open screens {}", activity.getClass().getSimpleName(), openScreens);
        }
    }

    public void onResume() {
        resumed = true;
        // Logs at once on resume; onPause only stops later logs.
        update();
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        openScreens.clear();
    }
}
