/*
 * Holds the activity, the preference and its title, and forwards each new value to
 * SettingsActivity.updateSummary.
 */
package mimevel.two;

import android.preference.ListPreference;
import android.preference.Preference;

/**
 * Shows the newly chosen entry in the list preference's summary.
 */
final class ListChangeListener implements Preference.OnPreferenceChangeListener {
    private final SettingsActivity activity;
    private final ListPreference listPreference;
    private final CharSequence title;

    ListChangeListener(SettingsActivity activity, ListPreference listPreference, CharSequence title) {
        this.activity = activity;
        this.listPreference = listPreference;
        this.title = title;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The cast assumes a list preference's value is a String; returning true lets the
        // preference store the new value.
        activity.updateSummary(listPreference, title, (String) newValue);
        return true;
    }
}
