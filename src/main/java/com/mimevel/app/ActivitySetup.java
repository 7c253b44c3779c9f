/*
 * Forwards the per-activity setup to ThemeSetup under another name and keeps no state.
 */
package com.mimevel.app;

import android.app.Activity;

/**
 * The middle version's name for ThemeSetup: the per-activity setup before super.onCreate.
 */
public final class ActivitySetup {
    private ActivitySetup() {
    }

    public static void prepare(Activity activity) {
        ThemeSetup.setupActivity(activity);
    }
}
