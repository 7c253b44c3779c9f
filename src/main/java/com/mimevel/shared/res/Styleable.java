package com.mimevel.shared.res;

import com.mimevel.R;

/**
 * Attribute arrays of the older widgets (mimevel.two.widget), read by position.
 */
public abstract class Styleable {

    /**
     * pressOffset.
     */
    public static final int[] NavButton = R.styleable.NavButton;

    /**
     * adPlacement, preferredAdSize.
     */
    public static final int[] AdFrame = R.styleable.AdFrame;
}
