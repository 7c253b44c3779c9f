package com.mimevel.mvp.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.ScreenManager;

import com.mimevel.AppSettings;
import com.mimevel.app.MainActivity;

/**
 * Host of the middle version's screens: the app's main activity, whose screen manager and
 * layout a ScreenController takes over (see com.mimevel.app.ScreenControllerBuilder).
 */
public abstract class MvpActivity extends MainActivity {
    private ScreenManager screenManager;
    private View hostView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppSettings.attach(this);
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

    protected void setScreenController(ScreenController screenController) {
        setScreenManager(screenController.getScreenManager());
    }
}
