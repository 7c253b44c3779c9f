/*
 * Image counterpart of NavButton: the image drops by a styled pixel offset while pressed, and each
 * click notifies NavFeedback before the normal click handling.
 */
package mimevel.two.widget;

import mimevel.two.NavFeedback;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.mimevel.shared.res.Styleable;
import com.mimevel.R;

public class NavImageButton extends ImageButton {
    @SuppressWarnings("unused")
    public NavImageButton(Context context) {
        this(context, null);
    }

    @SuppressWarnings("unused")
    public NavImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.navImageButtonStyle);
    }

    public NavImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Reads the NavButton styleable, so both button types share the pressOffset attribute,
        // while the default style comes from navImageButtonStyle.
        final TypedArray a = context.obtainStyledAttributes(attrs, Styleable.NavButton, defStyle, 0);
        pressOffset = a.getDimensionPixelOffset(R.styleable.NavButton_pressOffset, 0);
        a.recycle();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        if (pressOffset == 0)
            return;

        // shift the content down while the button is pressed
        if (isPressed()) {
            scrollTo(0, -pressOffset);
        } else {
            scrollTo(0, 0);
        }
    }

    @Override
    public boolean performClick() {
        // Called first, so the notification happens even when the superclass finds no click
        // listener to invoke.
        NavFeedback.onNavigationClick();
        return super.performClick();
    }

    private int pressOffset;
}
