/*
 * Draws this ConstraintLayout as a card: the styled background tint and corner radius are wrapped
 * in a RoundedBackgroundDrawable, which is set as the background, and outline clipping is switched
 * on so content is clipped to the outline the view reports.
 */
package com.mimevel.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import tooltip.TooltipAttributes;
import tooltip.TooltipStyles;

public class CardConstraintLayout extends ConstraintLayout {
    public CardConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Uses TooltipStyles.cardConstraintLayoutStyle as the default style attribute, so theme
        // values apply wherever XML leaves the tint or radius unset.
        this(context, attrs, TooltipStyles.cardConstraintLayoutStyle);
    }

    public CardConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CardConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray a = context.obtainStyledAttributes(
                attrs, TooltipAttributes.CardConstraintLayout, defStyleAttr, 0);

        // hasValue is checked so that an absent tint falls back to a fixed colour instead of
        // leaving the drawable without one.
        ColorStateList backgroundTint = a.hasValue(TooltipAttributes.CardConstraintLayout_backgroundTint)
                ? a.getColorStateList(TooltipAttributes.CardConstraintLayout_backgroundTint)
                : ColorStateList.valueOf(0xfffafafa);

        // A radius of 0 when unset gives square corners.
        float cornerRadius = a.getDimension(TooltipAttributes.CardConstraintLayout_cornerRadius, 0);
        a.recycle();

        Drawable backgroundDrawable = new RoundedBackgroundDrawable(backgroundTint, cornerRadius);
        setBackground(backgroundDrawable);
        setClipToOutline(true);
    }
}
