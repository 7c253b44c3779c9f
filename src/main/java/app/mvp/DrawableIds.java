/*
 * Holds two drawable resource ids in public, mutable static fields.
 */
package app.mvp;

import com.mimevel.R;

public abstract class DrawableIds {
    public static int drawableIdFirst = R.drawable.custom_gradient_sunny;
    public static int drawableIdSecond = R.drawable.custom_gradient_sunny_overshot;
}
