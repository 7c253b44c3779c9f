/*
 * Style and drawable ids: the dark and light dialog themes, a popup theme, large and small logos,
 * and the menu icons.
 */
package app.core2;

import com.mimevel.R;

/**
 * Dialog and popup themes of the colour themes, and the drawables of the main menu and its prompts.
 */
public abstract class DialogThemes {

    public static final int dark = R.style.DialogTheme_Dark;
    public static final int light = R.style.DialogTheme_Light;
    /**
     * base points to the popup theme, not to a dialog theme.
     */
    public static final int base = R.style.PopupTheme;
    public static final int logoLarge = R.drawable.logo_large;
    public static final int logoSmall = R.drawable.logo_small;
    public static final int mimevel3Icon = R.drawable.icon_mimevel3;
    public static final int upgrade_icon = R.drawable.icon_upgrade;
}
