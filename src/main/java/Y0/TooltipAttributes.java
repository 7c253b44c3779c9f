/*
 * Gives the styleable array for menu icon tints and the indices of its enabled and disabled tint
 * attributes within that array.
 */
package Y0;

import com.mimevel.R;

/**
 * Theme attributes with the menu icon tints (app.util.MenuIconTinter).
 */
public abstract class TooltipAttributes {

    public static final int[] ATTRS = R.styleable.MenuIconTint;
    public static final int ENABLED_TINT = R.styleable.MenuIconTint_menuIconTintEnabled;
    public static final int DISABLED_TINT = R.styleable.MenuIconTint_menuIconTintDisabled;
}
