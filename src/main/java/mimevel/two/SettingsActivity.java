/*
 * Builds the settings screen from XML and removes the fullscreen portrait or landscape option when
 * Settings reports that mode as unsupported. It then walks the preference tree recursively, and
 * for every list preference it installs a change listener and shows the selected entry in the
 * summary. The summary written in the XML is kept as a fixed title, and each update formats the
 * title together with the chosen entry's label.
 */
package mimevel.two;

import mimevel.two.app.BasePreferenceActivity;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;

import com.mimevel.R;

public class SettingsActivity extends BasePreferenceActivity {
    public SettingsActivity() {
        super(-1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.settings);

        // Removal runs before initGroup, so the removed options get no listener.
        if (!Settings.isFullscreenPortraitSupported()) {
            PreferenceCategory target = (PreferenceCategory) findPreference("category_general");
            target.removePreference(findPreference("fullscreen_mode_portrait"));
        }

        if (!Settings.isFullscreenLandscapeSupported()) {
            PreferenceCategory target = (PreferenceCategory) findPreference("category_general");
            target.removePreference(findPreference("fullscreen_mode_landscape"));
        }

        initGroup(getPreferenceScreen());
    }

    /**
     * Nested groups are walked recursively, so each leaf preference is reached once.
     */
    private void initGroup(PreferenceGroup group) {
        int count = group.getPreferenceCount();
        for (int i = 0; i < count; i++) {
            Preference preference = group.getPreference(i);
            initPreference(preference);
        }
    }

    private void initPreference(Preference preference) {
        if (preference instanceof PreferenceGroup) {
            initGroup((PreferenceGroup) preference);
        } else {
            initListPreference(preference);
        }
    }

    private void initListPreference(Preference preference) {
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            // The XML summary becomes the fixed title passed to the listener, so each update
            // formats from it and never adds a second entry label.
            CharSequence title = listPreference.getSummary();
            setChangeListener(listPreference, title);
            updateSummary(listPreference, title, listPreference.getValue());
        }
    }

    private void setChangeListener(ListPreference listPreference, CharSequence title) {
        Preference.OnPreferenceChangeListener changeListener = new ListChangeListener(this, listPreference,
                title);
        listPreference.setOnPreferenceChangeListener(changeListener);
    }

    /**
     * With entry values a and b, entry labels A and B, and value b, the index is 1 and the summary
     * combines the title with B; an unknown value leaves just the title.
     */
    final void updateSummary(ListPreference listPreference, CharSequence title, String value) {
        int index = findValueIndex(listPreference, value);
        if (index == -1) {
            listPreference.setSummary(title);
        } else {
            listPreference.setSummary(getResources().getString(R.string.summary_list_preference, title,
                    listPreference.getEntries()[index]));
        }
    }

    /**
     * Index of the value among the entry values, which lines up with getEntries; a null or
     * unmatched value gives -1.
     */
    private int findValueIndex(ListPreference listPreference, String value) {
        CharSequence[] values = listPreference.getEntryValues();
        int i = 0;
        for (CharSequence entry : values) {
            if (entry.equals(value)) {
                return i;
            }
            i++;
        }
        return -1;
    }
}
