/*
 * Holds the layout resource id that the settings activity inflates in onCreate.
 */
package app.settings.ui;

public abstract class ActivityLayoutIds {

    public static int settingsLayoutId = 2131558558;
}
