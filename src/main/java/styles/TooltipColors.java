/*
 * A copy of the generated colour resource id for the tooltip background.
 */
package styles;

import com.mimevel.R;

/**
 * Colours of com.mimevel.tooltip.TooltipConstraintLayout.
 */
public abstract class TooltipColors {

    public static final int tooltipBackground = R.color.tooltip_background;
}
