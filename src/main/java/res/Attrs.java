/*
 * Exposes the theme's actionBarSize attribute under the name toolbarHeight.
 */
package res;

import com.mimevel.R;

/**
 * Theme attributes.
 */
public abstract class Attrs {

    public static final int toolbarHeight = R.attr.actionBarSize;
}
