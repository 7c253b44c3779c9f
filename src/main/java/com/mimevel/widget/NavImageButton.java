/*
 * An image button that, when its style sets a press offset, draws its content that many pixels
 * lower while pressed and restores it on release. Each click runs inside an analytics scope opened
 * by pushScope and closed by endScope.
 */
package com.mimevel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import app.core2.AnalyticsEvents;
import app.core2.DefaultStyles;
import app.core2.StyleableAttrs;

public class NavImageButton extends AppCompatImageButton {

    private final int pressOffset;

    public NavImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, DefaultStyles.NAV_IMAGE_BUTTON_STYLE);
    }

    public NavImageButton(Context context, AttributeSet attrs, int styleId) {
        super(context, attrs, styleId);

        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.NAV_IMAGE_BUTTON, styleId, 0);
        // 0, the default when the attribute is absent, turns the press shift off.
        pressOffset = ta.getDimensionPixelOffset(StyleableAttrs.NAV_IMAGE_BUTTON_PRESS_OFFSET, 0);
        ta.recycle();
    }

    @Override
    protected void drawableStateChanged() {
        // Runs on every drawable-state change, including press and release; a negative scroll y
        // moves the drawn content down, and scrolling to 0 puts it back.
        super.drawableStateChanged();
        if (pressOffset == 0) {
            return;
        }
        if (isPressed()) {
            scrollTo(0, -pressOffset);
        } else {
            scrollTo(0, 0);
        }
    }

    /**
     * The click event is sent before the click listener runs; endScope runs in finally, so
     * also when the listener throws.
     */
    @Override
    public boolean performClick() {
        AnalyticsEvents.pushScope();
        try {
            AnalyticsEvents.sendButtonClick();
            return super.performClick();
        } finally {
            AnalyticsEvents.endScope();
        }
    }

}
