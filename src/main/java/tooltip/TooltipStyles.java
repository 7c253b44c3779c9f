/*
 * A copy of the generated attribute id, so it can be named outside R.
 */
package tooltip;

import com.mimevel.R;

/**
 * Theme attribute with the default style of com.mimevel.widget.CardConstraintLayout.
 */
public abstract class TooltipStyles {

    public static final int cardConstraintLayoutStyle = R.attr.cardConstraintLayoutStyle;
}
