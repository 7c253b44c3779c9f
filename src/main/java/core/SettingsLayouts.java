/*
 * Maps each settings section to a generated XML resource id. The constants are ids, not parsed
 * screens, and each section refers to one preferences file except LANGUAGE, which refers to the
 * locale configuration.
 */
package core;

import com.mimevel.R;

/**
 * Preference screens of the settings (the same files com.mimevel.UpdateHelper reads defaults from), and
 * the locale list of the language dialog.
 */
public abstract class SettingsLayouts {

    public static final int MAIN = R.xml.preferences_general;
    public static final int LOOK_AND_FEEL = R.xml.preferences_game;
    public static final int CONTROLS = R.xml.preferences_move;
    public static final int ASSISTANCE = R.xml.preferences_tools;
    public static final int HINTS = R.xml.preferences_hint;
    public static final int ADS = R.xml.preferences_sound;
    public static final int LANGUAGE = R.xml.locales_config;
}
