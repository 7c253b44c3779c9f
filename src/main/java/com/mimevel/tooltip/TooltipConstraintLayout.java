/*
 * Lays out tooltip content and reads the tooltip's styling from XML attributes, falling back to
 * built-in defaults, and exposes each value through getters for code that draws or positions the
 * tooltip. The constructor must read every attribute before recycling the TypedArray. Only after
 * that does it install a rounded background, and it does so only when the layout has none.
 */
package com.mimevel.tooltip;

import app.util.DisplayUtil;

import styles.TooltipAttributes;
import styles.TooltipColors;
import styles.TooltipStyles;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mimevel.widget.RoundedBackgroundDrawable;

public class TooltipConstraintLayout extends ConstraintLayout {
    private final int backgroundColor;
    private final float cornerRadius;
    private final float arrowHeight;
    private final float anchorDistance;
    private final int outlineColor;
    private final float outlineStrokeWidth;

    public TooltipConstraintLayout(Context context, AttributeSet attrs) {
        // Used by XML inflation; defaults resolve through the tooltip style theme attribute.
        this(context, attrs, TooltipStyles.mimevelTooltipStyle);
    }

    public float getAnchorDistance() {
        return anchorDistance;
    }

    public float getArrowHeight() {
        return arrowHeight;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    public float getOutlineStrokeWidth() {
        return outlineStrokeWidth;
    }

    public TooltipConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        var a = context.obtainStyledAttributes(
                attrs,
                TooltipAttributes.tooltipLayout,
                defStyleAttr,
                0);

        backgroundColor = a.getColor(TooltipAttributes.backgroundColor, context.getResources().getColor(TooltipColors.tooltipBackground));
        // Dimension defaults go through DisplayUtil.toPixels: 8 for corners, 12 for the arrow, 2
        // for the anchor gap and 4 for the outline.
        cornerRadius = a.getDimension(TooltipAttributes.cornerRadius, DisplayUtil.toPixels(context, 8.0F));
        arrowHeight = a.getDimension(TooltipAttributes.arrowHeight, DisplayUtil.toPixels(context, 12.0F));
        anchorDistance = a.getDimension(TooltipAttributes.anchorDistance, DisplayUtil.toPixels(context, 2.0F));
        // The outline color defaults to the background color, so an unstyled outline blends into
        // the fill.
        outlineColor = a.getColor(TooltipAttributes.outlineColor, backgroundColor);
        outlineStrokeWidth = a.getDimension(TooltipAttributes.outlineStrokeWidth, DisplayUtil.toPixels(context, 4.0F));
        // The TypedArray is returned to the pool here and must not be read afterwards.
        a.recycle();

        // A background set in XML or a style is kept; the corner radius and color are then only
        // reported by the getters.
        var background = getBackground();

        // Fall back to a rounded background in the tooltip color
        if (background == null) {
            background = new RoundedBackgroundDrawable(ColorStateList.valueOf(backgroundColor), cornerRadius);
            setBackground(background);
        }
    }
}
