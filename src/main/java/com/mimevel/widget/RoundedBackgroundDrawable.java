/*
 * Configures a GradientDrawable once in its constructor: a rectangle shape, the state-dependent
 * colour list as fill, and one radius for all four corners.
 */
package com.mimevel.widget;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;

/**
 * A rounded rectangle filled with a colour that follows the view's state.
 */
public class RoundedBackgroundDrawable extends GradientDrawable {

    public RoundedBackgroundDrawable(ColorStateList tint, float cornerRadius) {
        setShape(RECTANGLE);
        setColor(tint);
        setCornerRadius(cornerRadius);
    }
}
