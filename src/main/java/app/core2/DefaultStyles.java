/*
 * Ids of the theme attributes passed as defStyleAttr when the keypad, the nav buttons and the
 * fingertip overlay read their styled attributes.
 */
package app.core2;

import com.mimevel.R;

/**
 * Theme attributes that hold the widgets' default styles (defStyleAttr).
 */
public abstract class DefaultStyles {

    public static final int KEYPAD_STYLE = R.attr.keypadStyle;
    public static final int NAV_BUTTON_STYLE = R.attr.navButtonStyle;
    public static final int NAV_IMAGE_BUTTON_STYLE = R.attr.navImageButtonStyle;
    public static final int fingertipOverlayStyle = R.attr.fingertipOverlayStyle;
}
