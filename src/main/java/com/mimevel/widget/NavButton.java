/*
 * A button that, when its style sets a press offset, shifts its content down by that many pixels
 * while pressed and back on release. Each click is wrapped in an analytics scope opened by
 * pushScope and closed by endScope.
 */
package com.mimevel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import app.core2.AnalyticsEvents;
import app.core2.DefaultStyles;
import app.core2.StyleableAttrs;

public class NavButton extends AppCompatButton {

    private final int pressOffset;

    public NavButton(Context context, AttributeSet attrs) {
        this(context, attrs, DefaultStyles.NAV_BUTTON_STYLE);
    }

    public NavButton(Context context, AttributeSet attrs, int styleId) {
        super(context, attrs, styleId);

        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.NAV_BUTTON, styleId, 0);
        // 0, the default when the attribute is absent, turns the press shift off.
        pressOffset = ta.getDimensionPixelOffset(StyleableAttrs.NAV_BUTTON_PRESS_OFFSET, 0);
        ta.recycle();
    }

    @Override
    protected void drawableStateChanged() {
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
     * The click event is sent before the click listener runs, and endScope runs even if the
     * listener throws.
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
