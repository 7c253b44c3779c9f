/*
 * Exposes one layout resource id under two static names. LAYOUT_ID copies layoutId once, when the
 * class loads.
 */
package app.mvp;

import com.mimevel.R;

public abstract class LayoutIds {
    public static int layoutId = R.layout.flow_default;
    public static int LAYOUT_ID = layoutId;
}
