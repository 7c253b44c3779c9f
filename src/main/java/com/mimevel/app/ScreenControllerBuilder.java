/*
 * Prepares a middle-version host for a ScreenController: it hides every sibling of the frame,
 * moves the host's own view into the frame, and wraps the host's screen manager, the frame and the
 * listener set in a new controller.
 */
package com.mimevel.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mimevel.core.Navigator;
import com.mimevel.mvp.activity.MvpActivity;
import com.mimevel.mvp.activity.ScreenController;
import com.mimevel.mvp.util.ListenerSet;

/**
 * Builds the screen controller of a middle-version host (an MvpActivity): the screens, with the
 * host's own layout around them, go into the given frame, which takes the whole window.
 */
public class ScreenControllerBuilder {
    private final MvpActivity activity;
    private final FrameLayout frame;
    private final ListenerSet listenerSet;

    public ScreenControllerBuilder(Activity activity, FrameLayout frame, ListenerSet listenerSet) {
        // A host that is not an MvpActivity fails here with ClassCastException.
        this.activity = (MvpActivity) activity;
        this.frame = frame;
        this.listenerSet = listenerSet;
    }

    /**
     * The host tells the navigator of the screens' events itself (through its screen listener).
     */
    public ScreenController build(Navigator navigator) {
        // The frame must already sit in a ViewGroup; marking its siblings GONE leaves it alone in
        // that parent.
        ViewGroup parent = (ViewGroup) frame.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child != frame) {
                child.setVisibility(View.GONE);
            }
        }
        // The host view and the screen manager are both set in MvpActivity.setScreenManager, so
        // the host must have set up its screen manager before build runs.
        frame.addView(activity.getHostView());
        return new ScreenController(activity.getScreenManager(), frame, listenerSet);
    }
}
