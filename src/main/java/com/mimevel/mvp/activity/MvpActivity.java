/*
 * Extends the main activity to host a ScreenController. It attaches the static settings and keeps
 * the first screen manager, with the root content view as the host view, for
 * ScreenControllerBuilder. It also saves the controller's current screen as a parcelable flow
 * location, so a recreated activity can put it back in the new controller's history.
 */
package com.mimevel.mvp.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.ScreenManager;

import com.mimevel.AppSettings;
import com.mimevel.app.MainActivity;
import com.mimevel.mvp.Screen;

import flow.Location;

/**
 * Host of the middle version's screens: the app's main activity, whose screen manager and
 * layout a ScreenController takes over (see com.mimevel.app.ScreenControllerBuilder).
 */
public abstract class MvpActivity extends MainActivity {
    /**
     * Bundle key of the saved current screen.
     */
    private static final String CURRENT_SCREEN = "mvp:currentScreen";
    private ScreenManager screenManager;
    private View hostView;
    private ScreenController screenController;
    private Location restoredScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppSettings.attach(this);
        // Read before super.onCreate, so it is ready for any later setScreenController call,
        // including one made inside super.onCreate.
        restoredScreen = savedInstanceState == null ? null
                : Location.fromParcelable(savedInstanceState.getParcelable(CURRENT_SCREEN));
        super.onCreate(savedInstanceState);
    }

    /**
     * Keeps the screen manager the main activity sets up, with the layout it was set up in.
     */
    @Override
    protected void setScreenManager(ScreenManager screenManager) {
        super.setScreenManager(screenManager);
        // Only the first manager counts: later calls, such as the one from setScreenController,
        // still reach the main activity but leave the kept manager and host view unchanged.
        if (this.screenManager == null) {
            this.screenManager = screenManager;
            // The first child of the platform content frame is the root of the layout set with
            // setContentView, so the content view must be in place by the first call.
            hostView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        }
    }

    public ScreenManager getScreenManager() {
        return screenManager;
    }

    public View getHostView() {
        return hostView;
    }

    /**
     * A recreated host does not show its screen again: its controller gets back the one it had
     * shown last.
     */
    protected void setScreenController(ScreenController screenController) {
        setScreenManager(screenController.getScreenManager());
        this.screenController = screenController;
        if (restoredScreen != null) {
            // The saved location is cast to Screen, so the restored location must also implement
            // Screen.
            screenController.getHistory().restore((Screen) restoredScreen);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // With no controller, nothing is saved under CURRENT_SCREEN.
        if (screenController != null) {
            // The screens a controller shows are flow locations (it puts them on the back stack).
            Location current = (Location) screenController.getHistory().current();
            outState.putParcelable(CURRENT_SCREEN, Location.toParcelable(current));
        }
    }
}
