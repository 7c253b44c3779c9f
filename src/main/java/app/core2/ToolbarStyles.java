/*
 * Style ids of the activity themes: black and classic, each with a full and a small toolbar, plus
 * bright with the small toolbar.
 */
package app.core2;

import com.mimevel.R;

/**
 * Activity themes by colour theme and toolbar size (ui.policy.ToolbarTheme); AppTheme itself is BRIGHT with
 * the full-size toolbar.
 */
public abstract class ToolbarStyles {

    public static final int brightToolbarSmall = R.style.AppTheme_SmallToolbar;
    public static final int blackToolbar = R.style.AppTheme_Black;
    public static final int blackToolbarSmall = R.style.AppTheme_Black_SmallToolbar;
    public static final int classicToolbar = R.style.AppTheme_Classic;
    public static final int classicToolbarSmall = R.style.AppTheme_Classic_SmallToolbar;
}
