/*
 * Passes milliseconds straight to Durations.formatDuration, so both names always give the same
 * text.
 */
package mimevel.two.util;

import app.util.Durations;

/**
 * The older name of Durations.formatDuration: a time in milliseconds as on a wall clock.
 */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    public static String format(long milliseconds) {
        return Durations.formatDuration(milliseconds);
    }
}
