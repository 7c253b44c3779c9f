/*
 * Lets a listener reject a measured size: LinearLayout measures as usual, the listener receives
 * the resulting width and height, and a false reply starts another full measure with the same
 * specs.
 */
package mimevel.two.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MeasuringLinearLayout extends LinearLayout {
    private OnMeasuredListener onMeasuredListener;

    @SuppressWarnings("unused")
    public MeasuringLinearLayout(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public MeasuringLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMeasuredListener(OnMeasuredListener onMeasuredListener) {
        this.onMeasuredListener = onMeasuredListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure again until the listener accepts the measured size
        while (true) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Read again on every pass, so a listener set or cleared inside onMeasured counts at
            // the next check; with no listener, a single pass is done.
            final OnMeasuredListener listener = onMeasuredListener;
            if (listener == null)
                break;

            if (listener.onMeasured(getMeasuredWidth(), getMeasuredHeight()))
                break;
        }
    }
}
