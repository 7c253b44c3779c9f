/*
 * Hosts the screen-based UI on MvpActivity and keeps a Navigator informed of where the user is.
 * onCreate builds the database helper, the navigator and a SettingsTracker, puts them with a
 * change listener into a ListenerSet for the ScreenController, and shows MainScreen on a fresh
 * start. Screen open and close callbacks become OPEN_ and CLOSE_ FlowEvents. A launch of
 * SettingsActivity closes the current screen and sends OPEN_SETTINGS; the return with request code
 * 2 reverses this and recreates the activity if any setting changed.
 */
package com.mimevel.app;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.mimevel.AppSettings;
import com.mimevel.IntentExtras;
import com.mimevel.core.ChangeListener;
import com.mimevel.core.FlowEvent;
import com.mimevel.core.Navigator;
import com.mimevel.core.SettingsTracker;
import com.mimevel.db.DatabaseHelper;
import com.mimevel.flow.FlowContext;
import com.mimevel.screens.Screens;
import com.mimevel.util.ScreenMetrics;
import com.mimevel.mvp.PresenterState;
import com.mimevel.mvp.Screen;
import com.mimevel.mvp.ScreenListener;
import com.mimevel.mvp.util.ListenerSet;
import com.mimevel.mvp.activity.MvpActivity;
import com.mimevel.mvp.activity.ScreenController;
import com.mimevel.R;

import java.util.Map;

import logging.Logger;
import logging.LoggerFactory;

public class MasterActivity extends MvpActivity {
    private static final Logger log = LoggerFactory.getLogger("MasterActivity");

    /**
     * Put in the ListenerSet below; each onChanged call asks the navigator to update.
     */
    private final ChangeListener listener = new ChangeListener() {
        @Override
        public void onChanged() {
            navigator.update();
        }
    };

    private DatabaseHelper database;
    private SettingsTracker settingsTracker;
    private ScreenController screenController;
    private Navigator navigator;
    private Map<String, ?> savedSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivitySetup.prepare(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        // Clears the window background drawable so only the content view paints the screen.
        getWindow().setBackgroundDrawable(null);
        log.info("Window size: {}x{} dp", ScreenMetrics.getWidthDp(this), ScreenMetrics.getHeightDp(this));

        database = new DatabaseHelper(this);
        navigator = new Navigator(this, !AppSettings.isNavigatorDisabled());

        // In the tracker callback, the navigator is made active exactly when the tracker reports
        // the settings as modified; the setActive call below copies the tracker's current state
        // before start().
        settingsTracker =
                new SettingsTracker(this, 1, (modified, settings) -> {
                    navigator.setActive(modified);
                }
                );
        navigator.setActive(settingsTracker.isActive());
        settingsTracker.start();

        // Snapshot of all settings. onReturnedFromSettings compares against it to detect any
        // change made in the settings screen.
        savedSettings = AppSettings.getAll();

        // The database, the tracker and the change listener go together as one ListenerSet into
        // the ScreenControllerBuilder, which is also given the navigator in build.
        ListenerSet listenerSet = new ListenerSet(this);
        listenerSet.add(database);
        listenerSet.add(settingsTracker);
        listenerSet.add(listener);

        screenController = new ScreenControllerBuilder(
                this,
                (FrameLayout) findViewById(R.id.screenView),
                listenerSet
        ).build(navigator);

        // Forwards the controller's screen callbacks to the methods below, which turn open and
        // close into navigator FlowEvents; shown is a no-op.
        screenController.addScreenListener(new ScreenListener() {
            @Override
            public void onScreenShown(Screen screen, FlowContext flowContext, PresenterState state, View view) {
                MasterActivity.this.onScreenShown(screen);
            }

            @Override
            public void onScreenOpened(Screen screen, FlowContext flowContext, PresenterState state, View view) {
                MasterActivity.this.onScreenOpened(screen);
            }

            @Override
            public void onScreenClosed(Screen screen, FlowContext flowContext, PresenterState state, View view) {
                MasterActivity.this.onScreenClosed(screen);
            }
        });

        // Only a fresh start shows MainScreen; when savedInstanceState is present, no screen is
        // shown here.
        if (savedInstanceState == null) {
            screenController.show(new Screens.MainScreen());
        }

        setScreenController(screenController);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (database != null) database.close();
        settingsTracker.dispose();
        navigator.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        navigator.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        navigator.onResume();
    }

    /**
     * Intercepts every launch aimed at SettingsActivity, whether from openSettings or elsewhere.
     * The intent gets the tracker's active flag under TRACKER_STATE, the current screen gets its
     * CLOSE_ event, and then OPEN_SETTINGS is sent, all before the real launch. Intents without an
     * explicit component pass through untouched.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component != null && component.getClassName().equals(SettingsActivity.class.getName())) {
            intent.putExtra(IntentExtras.TRACKER_STATE, settingsTracker.isActive());
            onScreenClosed(screenController.getHistory().current());
            navigator.onEvent(FlowEvent.OPEN_SETTINGS);
        }

        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Settings open with request code 2, which onActivityResult takes as the return from settings.
     */
    @Override
    void openSettings() {
        startActivityForResult(new Intent(this, SettingsActivity.class), 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 2 is handled. Its events undo the launch in reverse order,
        // CLOSE_SETTINGS and then the current screen's OPEN_ event, before the settings check.
        switch (requestCode) {
            case 2:
                navigator.onEvent(FlowEvent.CLOSE_SETTINGS);
                onScreenOpened(screenController.getHistory().current());
                onReturnedFromSettings();
                break;
        }
    }

    private void onReturnedFromSettings() {
        log.info("onReturnedFromSettings()");

        // Map.equals compares every key and value, so an added, removed or changed setting
        // recreates the activity, and the new onCreate takes a fresh snapshot. Only when nothing
        // changed is the tracker updated, and only if it needs it.
        if (!AppSettings.getAll().equals(savedSettings)) {
            recreateActivity();
        } else if (settingsTracker.needsUpdate()) {
            settingsTracker.update();
        }
    }

    // Recreates the activity from a task posted to the main looper instead of directly.
    public void recreateActivity() {
        // Because the task is posted, recreate() runs after the current main-thread callback, such
        // as onActivityResult, has returned.
        new Handler(Looper.getMainLooper()).post(this::recreate);
    }

    void onScreenShown(Screen screen) {
    }

    /**
     * Each of the six screen types maps to its OPEN_ event. Any other type, or a null current
     * screen, throws IllegalStateException, so a new screen type must be added here and in
     * onScreenClosed.
     */
    void onScreenOpened(Screen screen) {
        if (screen instanceof Screens.MainScreen) {
            navigator.onEvent(FlowEvent.OPEN_MAIN);
        } else if (screen instanceof Screens.ResumeScreen) {
            navigator.onEvent(FlowEvent.OPEN_RESUME);
        } else if (screen instanceof Screens.NewGameScreen) {
            navigator.onEvent(FlowEvent.OPEN_NEW_GAME);
        } else if (screen instanceof Screens.GameScreen) {
            navigator.onEvent(FlowEvent.OPEN_GAME);
        } else if (screen instanceof Screens.CongratsScreen) {
            navigator.onEvent(FlowEvent.OPEN_CONGRATS);
        } else if (screen instanceof Screens.PleaseRateScreen) {
            navigator.onEvent(FlowEvent.OPEN_PLEASE_RATE);
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Mirror of onScreenOpened with the CLOSE_ events and the same exception for unknown or null
     * screens.
     */
    void onScreenClosed(Screen screen) {
        if (screen instanceof Screens.MainScreen) {
            navigator.onEvent(FlowEvent.CLOSE_MAIN);
        } else if (screen instanceof Screens.ResumeScreen) {
            navigator.onEvent(FlowEvent.CLOSE_RESUME);
        } else if (screen instanceof Screens.NewGameScreen) {
            navigator.onEvent(FlowEvent.CLOSE_NEW_GAME);
        } else if (screen instanceof Screens.GameScreen) {
            navigator.onEvent(FlowEvent.CLOSE_GAME);
        } else if (screen instanceof Screens.CongratsScreen) {
            navigator.onEvent(FlowEvent.CLOSE_CONGRATS);
        } else if (screen instanceof Screens.PleaseRateScreen) {
            navigator.onEvent(FlowEvent.CLOSE_PLEASE_RATE);
        } else {
            throw new IllegalStateException();
        }
    }
}
