/*
 * Gives static code access to app.core2.AppSettings through an application context that is stored
 * once a host attaches; getAll fails until then.
 */
package com.mimevel;

import android.content.Context;

import java.util.Map;

/**
 * The middle version's static access to the app's settings (app.core2.AppSettings). Its host
 * activity (com.mimevel.mvp.activity.MvpActivity) hands it the application context.
 */
public final class AppSettings {
    /**
     * Only ever holds the application context, so keeping it in a static field keeps no activity
     * alive.
     */
    private static Context context;

    private AppSettings() {
    }

    /**
     * Called by the middle launcher before its host starts. The settings open on first use, once
     * the host has handed over its context, so there is nothing to prepare here.
     */
    public static void initialize() {
    }

    public static void attach(Context context) {
        // Storing the application context lets any activity pass itself in.
        AppSettings.context = context.getApplicationContext();
    }

    /**
     * No setting of this version turns the flow navigator off.
     */
    public static boolean isNavigatorDisabled() {
        return false;
    }

    public static Map<String, Object> getAll() {
        // Without an attached context there is nothing to open the settings with.
        if (context == null) {
            throw new IllegalStateException("No host has attached the settings");
        }
        return app.core2.AppSettings.getInstance(context).getKnownSettings();
    }
}
