/*
 * Copies of the generated styleable entries for the tooltip layout, so they can be named outside
 * R.
 */
package styles;

import com.mimevel.R;

/**
 * Styleable attributes of com.mimevel.tooltip.TooltipConstraintLayout.
 */
public abstract class TooltipAttributes {

    /**
     * Following the Android styleable convention, this array goes to obtainStyledAttributes, and
     * each int constant below is an index into the returned TypedArray, paired with one entry of
     * this array.
     */
    public static final int[] tooltipLayout = R.styleable.TooltipConstraintLayout;
    public static final int backgroundColor = R.styleable.TooltipConstraintLayout_backgroundColor;
    public static final int cornerRadius = R.styleable.TooltipConstraintLayout_cornerRadius;
    public static final int arrowHeight = R.styleable.TooltipConstraintLayout_arrowHeight;
    public static final int anchorDistance = R.styleable.TooltipConstraintLayout_anchorDistance;
    public static final int outlineColor = R.styleable.TooltipConstraintLayout_outlineColor;
    public static final int outlineStrokeWidth = R.styleable.TooltipConstraintLayout_outlineStrokeWidth;
}
