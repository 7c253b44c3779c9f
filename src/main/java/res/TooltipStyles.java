/*
 * Holds three attribute ids, one per preset B to D; the current theme resolves each one to that
 * preset's icon.
 */
package res;

import com.mimevel.R;

/**
 * Theme attributes with the icon of each message preset.
 */
public abstract class TooltipStyles {

    public static final int iconPresetB = R.attr.iconPresetB;
    public static final int iconPresetC = R.attr.iconPresetC;
    public static final int iconPresetD = R.attr.iconPresetD;
}
