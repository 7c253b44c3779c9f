/*
 * Carries the previous screen to screen listeners; ScreenController builds one for each change and
 * shares it across that change's events.
 */
package com.mimevel.flow;

import com.mimevel.mvp.Screen;

/**
 * Where a screen change happens in the flow: the screen shown before it (null for the first).
 */
public final class FlowContext {
    public final Screen previous;

    public FlowContext(Screen previous) {
        this.previous = previous;
    }
}
