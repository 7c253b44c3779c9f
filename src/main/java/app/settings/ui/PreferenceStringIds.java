package app.settings.ui;

/**
 * Texts next to the switch: stringIdOn when checked, stringIdOff otherwise.
 */
public abstract class PreferenceStringIds {

    public static int stringId1 = 2131951781;
    public static int stringIdOff = 2131952018;
    public static int stringIdOn = 2131952019;
    /** Summary of the language setting when it follows the system. */
    public static int preference_language_summary_default = stringId1;
}
