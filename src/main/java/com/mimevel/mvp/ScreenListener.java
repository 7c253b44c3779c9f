/*
 * Receives screen changes from a ScreenController; for each change the old screen is closed first,
 * then the new one is opened and shown, always with a null state.
 */
package com.mimevel.mvp;

import android.view.View;

import com.mimevel.flow.FlowContext;

/**
 * Told when a ScreenController shows, opens or closes a screen; view is the frame the screens
 * are shown in.
 */
public interface ScreenListener {
    void onScreenShown(Screen screen, FlowContext flowContext, PresenterState state, View view);

    void onScreenOpened(Screen screen, FlowContext flowContext, PresenterState state, View view);

    void onScreenClosed(Screen screen, FlowContext flowContext, PresenterState state, View view);
}
