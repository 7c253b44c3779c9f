package app.util;

import android.content.res.Resources;

import app.core2.Strings;

/**
 * Provides methods for formatting time durations.
 */
public abstract class Durations {
    private static String formatClock(int hours, int minutes, int seconds) {
        StringBuilder sb = new StringBuilder();
        // Hours appear only when nonzero and are not zero-padded. Minutes and seconds always have
        // two digits, so 65000 ms gives "01:05".
        if (hours > 0) {
            sb.append(hours).append(':');
        }
        if (minutes < 10)
            sb.append('0');
        sb.append(minutes).append(':');
        if (seconds < 10)
            sb.append('0');
        sb.append(seconds);
        return sb.toString();
    }

    /**
     * Converts the specified duration in milliseconds to a string as shown on a wall clock.
     *
     * @param milliseconds the duration whose string representation to obtain
     * @return a string in "hh:mm:ss" format where hours are only included if the duration is
     * equal to or greater than one hour.
     */
    public static String formatDuration(long milliseconds) {
        // Fractional seconds are truncated. For example, 3723500 ms gives 1 h 2 min 3 s, shown as
        // "1:02:03".
        int seconds = (int) (milliseconds / 1000L);
        int hours = seconds / 3600;
        seconds -= 3600 * hours;
        int minutes = seconds / 60;
        seconds -= 60 * minutes;
        return formatClock(hours, minutes, seconds);
    }


    /**
     * Converts the difference between two timestamps into a textual description.
     *
     * @param resources     the resources to get the strings from
     * @param currentDate   the end time of the duration to format as timestamp
     * @param referenceDate the begin time of the duration to format as timestamp
     * @return a description of the duration in minutes, hours, days or weeks.
     */
    public static String formatRelativeTime(Resources resources, long currentDate, long referenceDate) {
        // Whole minutes, truncated, so 119 seconds counts as 1. Each larger unit also truncates:
        // 47 hours give 1 day and 13 days give 1 week.
        int elapsedMinutes = (int) ((currentDate - referenceDate) / 60000L);
        if (elapsedMinutes == 0)
            return resources.getString(Strings.elapsedNone);
        if (elapsedMinutes == 1)
            return resources.getString(Strings.elapsedOneMinute);
        if (elapsedMinutes < 60)
            return resources.getString(Strings.elapsedMinutes, elapsedMinutes);
        int elapsedHours = elapsedMinutes / 60;
        if (elapsedHours == 1)
            return resources.getString(Strings.elapsedOneHour);
        if (elapsedHours < 24)
            return resources.getString(Strings.elapsedHours, elapsedHours);
        int elapsedDays = elapsedHours / 24;
        if (elapsedDays == 1)
            return resources.getString(Strings.elapsedOneDay);
        // Two days has its own string, separate from the general day count.
        if (elapsedDays == 2)
            return resources.getString(Strings.elapsedTwoDays);
        if (elapsedDays < 7)
            return resources.getString(Strings.elapsedDays, elapsedDays);
        int elapsedWeeks = elapsedDays / 7;
        if (elapsedWeeks == 1)
            return resources.getString(Strings.elapsedOneWeek);
        else
            return resources.getString(Strings.elapsedWeeks, elapsedWeeks);
    }
}
