/*
 * Counts the known settings from app.core2.AppSettings against a threshold and reports the result
 * through a callback. A listener on the default shared preferences only raises a flag; the owner
 * polls needsUpdate and calls update, which reads the settings again. start and dispose register
 * and unregister that one listener.
 */
package com.mimevel.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.core2.AppSettings;

import java.util.Map;

/**
 * Tracks whether the app's settings are modified: at least the given number of them is set by
 * the user. Any preference change marks it as needing an update; update() reads the settings
 * again and tells the callback.
 */
public class SettingsTracker {

    public interface Callback {
        void onSettingsUpdated(boolean modified, Map<String, Object> settings);
    }

    private final Context context;
    private final int minimumModified;
    private final Callback callback;
    /**
     * Kept in a field because SharedPreferences holds its listeners weakly; a listener created
     * inline could be collected and stop hearing changes.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener changeListener = (prefs, key) -> changed = true;
    private boolean active;
    private boolean changed;

    public SettingsTracker(Context context, int minimumModified, Callback callback) {
        this.context = context.getApplicationContext();
        this.minimumModified = minimumModified;
        this.callback = callback;
        // Set from the current settings, so isActive holds a real value before start or the first
        // update; with a threshold of 0 it is always true.
        this.active = read().size() >= minimumModified;
    }

    public boolean isActive() {
        return active;
    }

    public void start() {
        preferences().registerOnSharedPreferenceChangeListener(changeListener);
    }

    public void dispose() {
        preferences().unregisterOnSharedPreferenceChangeListener(changeListener);
    }

    public boolean needsUpdate() {
        return changed;
    }

    public void update() {
        // Cleared first, so needsUpdate stays false until the next preference change.
        changed = false;
        Map<String, Object> settings = read();
        // A threshold of 2 with three known settings gives true, which the callback receives as
        // modified.
        active = settings.size() >= minimumModified;
        callback.onSettingsUpdated(active, settings);
    }

    private Map<String, Object> read() {
        return AppSettings.getInstance(context).getKnownSettings();
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
