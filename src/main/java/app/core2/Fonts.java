/*
 * Font resource ids for the primary and secondary fonts in res/font.
 */
package app.core2;

import com.mimevel.R;

/**
 * Fonts of the board: digits and pencil marks.
 */
public abstract class Fonts {

    public static final int primary = R.font.primary;
    public static final int secondary = R.font.secondary;
}
