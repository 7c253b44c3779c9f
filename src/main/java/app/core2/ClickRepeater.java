/*
 * Installs itself as the view's touch listener. A press schedules the first repeat after the
 * long-press timeout, a release or cancel removes it, and run clicks and reschedules itself every
 * 100 ms for as long as the view stays pressed and enabled.
 */
package app.core2;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Repeats a view's click while it is held: after the long-press timeout, then at a fixed rate
 * until the finger is lifted or leaves the view.
 */
public final class ClickRepeater implements View.OnTouchListener, Runnable {

    private static final long REPEAT_MILLIS = 100;

    private final View view;

    private ClickRepeater(View view) {
        this.view = view;
    }

    public static void attach(View view) {
        view.setOnTouchListener(new ClickRepeater(view));
    }

    @Override
    public void run() {
        // Both conditions are checked on every run, so the chain stops by itself as soon as the
        // view is no longer pressed or is disabled.
        if (view.isPressed() && view.isEnabled()) {
            view.performClick();
            view.postDelayed(this, REPEAT_MILLIS);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            v.postDelayed(this, ViewConfiguration.getLongPressTimeout());
        } else if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            v.removeCallbacks(this);
        }
        // Returning false leaves the event to the view, so its own press handling and normal click
        // still happen.
        return false;
    }
}
