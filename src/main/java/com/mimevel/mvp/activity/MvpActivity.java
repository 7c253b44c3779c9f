package com.mimevel.mvp.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.ScreenManager;

import com.mimevel.AppSettings;
import com.mimevel.app.MainActivity;
import com.mimevel.mvp.Screen;

/**
 * Host of the middle version's screens: the app's main activity, whose screen manager and
 * layout a ScreenController takes over (see com.mimevel.app.ScreenControllerBuilder).
 */
public abstract class MvpActivity extends MainActivity {
    private static final String CURRENT_SCREEN = "mvp:currentScreen";
    private ScreenManager screenManager;
    private View hostView;
    private ScreenController screenController;
    private Bundle savedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppSettings.attach(this);
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    /**
     * Keeps the screen manager the main activity sets up, with the layout it was set up in.
     */
    @Override
    protected void setScreenManager(ScreenManager screenManager) {
        super.setScreenManager(screenManager);
        if (this.screenManager == null) {
            this.screenManager = screenManager;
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
        String current = savedState == null ? null : savedState.getString(CURRENT_SCREEN);
        if (current != null) {
            try {
                screenController.getHistory().restore((Screen) Class.forName(current).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Screen current = screenController == null ? null : screenController.getHistory().current();
        if (current != null) {
            outState.putString(CURRENT_SCREEN, current.getClass().getName());
        }
    }
}
