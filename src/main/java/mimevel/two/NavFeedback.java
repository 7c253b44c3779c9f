/*
 * Static, so any older screen can call it without an instance; it only forwards to
 * AnalyticsEvents.sendButtonClick.
 */
package mimevel.two;

import app.core2.AnalyticsEvents;

/**
 * The feedback of a navigation button: the click sound the newest buttons play.
 */
public final class NavFeedback {
    private NavFeedback() {
    }

    public static void onNavigationClick() {
        AnalyticsEvents.sendButtonClick();
    }
}
