/*
 * Copies of the card layout's styleable entries: the array goes to obtainStyledAttributes, and the
 * two ints index the returned TypedArray.
 */
package tooltip;

import com.mimevel.R;

/**
 * Styleable attributes of com.mimevel.widget.CardConstraintLayout.
 */
public abstract class TooltipAttributes {

    public static final int[] CardConstraintLayout = R.styleable.CardConstraintLayout;
    public static final int CardConstraintLayout_backgroundTint = R.styleable.CardConstraintLayout_backgroundTint;
    public static final int CardConstraintLayout_cornerRadius = R.styleable.CardConstraintLayout_cornerRadius;
}
