/*
 * Collects the flow's screen types as nested classes inside a class that cannot be instantiated.
 * Only MainScreen carries configuration. The other screens are empty Screen implementations that
 * differ only in their type.
 */
package com.mimevel.screens;

import app.mvp.ScreenConfig;

import com.mimevel.mvp.Screen;
import com.mimevel.screen.MainNavigationPresenter;
import com.mimevel.screen.SizeAwareFunction;

/**
 * The screens of the middle version's flow. The main screen is the newest main menu (as
 * com.mimevel.screen.SizeAwareScreen builds it) and is what a ScreenController opens; the others
 * are opened by the newest Navigator and only name the flow's events.
 */
public final class Screens {
    private Screens() {
    }

    public static final class MainScreen extends ScreenConfig implements Screen {
        public MainScreen() {
            // Passes ScreenConfig a builder made from the MainNavigationPresenter constructor,
            // with a SizeAwareFunction chosen as its layout selector.
            super(builder(MainNavigationPresenter::new).layoutSelector(new SizeAwareFunction()));
        }
    }

    public static final class ResumeScreen implements Screen {
    }

    public static final class NewGameScreen implements Screen {
    }

    public static final class GameScreen implements Screen {
    }

    public static final class CongratsScreen implements Screen {
    }

    public static final class PleaseRateScreen implements Screen {
    }
}
