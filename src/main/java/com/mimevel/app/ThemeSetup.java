/*
 * Prepares an activity before its views exist: hides system bars, applies orientation, initializes
 * sounds, optionally applies the color theme's toolbar style, and routes volume keys to music when
 * sound effects are on.
 */
package com.mimevel.app;

import android.app.Activity;
import android.media.AudioManager;

import app.core2.AnalyticsEvents;
import app.core2.AppSettings;
import app.core2.UiHelper;

abstract class ThemeSetup {
    public static void setupActivity(Activity activity) {
        setupActivityWithTheme(activity, true);
    }

    public static void setupActivityWithTheme(Activity activity, boolean applyTheme) {
        UiHelper.hideSystemBars(activity);
        UiHelper.updateScreenOrientation(activity);
        AnalyticsEvents.initSounds(activity);
        AppSettings settings = AppSettings.getInstance(activity);
        if (applyTheme) {
            int themeResId = settings.getColorTheme().getToolbarStyle(activity);
            // A theme id of 0 skips setTheme, leaving the activity's existing theme.
            if (themeResId != 0) {
                activity.setTheme(themeResId);
            }
        }
        if (settings.isSoundEffects()) {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }
}
