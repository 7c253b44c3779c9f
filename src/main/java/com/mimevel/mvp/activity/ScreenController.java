/*
 * Switches the host's one visible screen and keeps a growing history of every screen shown. Each
 * show call tells the screen listeners of the close and the open, replaces the screen manager's
 * back stack with the new screen and records it. It then tells the ListenerSet, so its
 * ChangeListeners run last.
 */
package com.mimevel.mvp.activity;

import android.view.View;

import app.dialog.ScreenManager;

import com.mimevel.flow.FlowContext;
import com.mimevel.mvp.Screen;
import com.mimevel.mvp.ScreenListener;
import com.mimevel.mvp.util.ListenerSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the middle version's screens through the host's screen manager (app.dialog.ScreenManager)
 * in the given frame. It remembers what it showed, and tells its screen listeners and the
 * ChangeListeners of its ListenerSet.
 */
public class ScreenController {

    /**
     * The screens a controller has shown, the current one last.
     */
    public static final class History {
        /**
         * Only grows: show and restore append and nothing removes, so showing the same screen
         * twice records it twice.
         */
        private final List<Screen> screens = new ArrayList<>();

        public Screen current() {
            // Null before anything is shown or restored; show then passes it on as the flow
            // context's previous screen.
            return screens.isEmpty() ? null : screens.get(screens.size() - 1);
        }

        /**
         * Puts back the screen that a recreated host's controller had shown last.
         */
        void restore(Screen screen) {
            // Appends as show does, but tells no listener and leaves the back stack alone.
            screens.add(screen);
        }
    }

    private final ScreenManager screenManager;
    private final View frame;
    private final ListenerSet listenerSet;
    private final List<ScreenListener> screenListeners = new ArrayList<>();
    private final History history = new History();

    public ScreenController(ScreenManager screenManager, View frame, ListenerSet listenerSet) {
        this.screenManager = screenManager;
        this.frame = frame;
        this.listenerSet = listenerSet;
    }

    ScreenManager getScreenManager() {
        return screenManager;
    }

    public History getHistory() {
        return history;
    }

    public void addScreenListener(ScreenListener listener) {
        screenListeners.add(listener);
    }

    /**
     * Makes the screen, one of the newest flow's locations, the only one on the back stack.
     */
    public void show(Screen screen) {
        Screen previous = history.current();
        // One context serves both the close and the open events of this change.
        FlowContext flowContext = new FlowContext(previous);
        if (previous != null) {
            for (ScreenListener listener : screenListeners) {
                listener.onScreenClosed(previous, flowContext, null, frame);
            }
        }
        // The back stack is replaced by a one-element list, so it never keeps older screens.
        screenManager.restoreBackStack(Collections.singletonList(screen));
        history.screens.add(screen);
        // Each listener is told opened and then shown before the next listener hears anything.
        // Showing A and then B gives opened(A) and shown(A) with previous null, then closed(A),
        // opened(B) and shown(B) with previous A.
        for (ScreenListener listener : screenListeners) {
            listener.onScreenOpened(screen, flowContext, null, frame);
            listener.onScreenShown(screen, flowContext, null, frame);
        }
        listenerSet.notifyChanged();
    }
}
