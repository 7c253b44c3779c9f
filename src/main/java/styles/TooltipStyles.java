/*
 * A copy of the generated attribute id, so it can be named outside R.
 */
package styles;

import com.mimevel.R;

/**
 * Theme attribute with the default style of com.mimevel.tooltip.TooltipConstraintLayout.
 */
public abstract class TooltipStyles {

    public static final int mimevelTooltipStyle = R.attr.mimevelTooltipStyle;
}
