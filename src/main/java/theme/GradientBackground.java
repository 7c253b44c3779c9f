/*
 * Keeps a colour list and builds a new vertical GradientDrawable from it on each createDrawable
 * call.
 */
package theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * A screen background running through the given colours from top to bottom.
 */
public final class GradientBackground {

    private final int[] colors;

    public GradientBackground(int[] colors) {
        // The copy means later changes to the caller's array leave the gradient as it was; a null
        // array throws NullPointerException here.
        this.colors = colors.clone();
    }

    public Drawable createDrawable(Context context) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        // Dithering reduces visible banding between neighbouring colour steps.
        drawable.setDither(true);
        return drawable;
    }
}
