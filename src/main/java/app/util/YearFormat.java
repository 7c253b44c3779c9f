package app.util;

import java.util.TimeZone;

import java.util.Calendar;

/**
 * Provides functionality to create string representations of a range of two years.
 */
public abstract class YearFormat {
    /**
     * Retrieves the year of the specified timestamp in the Europe/Vienna time zone.
     * @param timestamp the time stamp for which the year is retrieved
     * @return the year of the specified timestamp
     */
    public static int yearOf(long timestamp) {
        // The year is taken in this fixed zone, not the device zone. Timestamps near the turn of a
        // year can therefore differ from the local year.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/Vienna"));
        calendar.setTimeInMillis(timestamp);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Retrieves a string representation of a range of two years.
     * <p>
     * If the beginYear is equal to the year of the specified timestamp, a string containing this
     * single year is returned. If the beginYear is one year before the year of the specified
     * timestamp, both years separated by a comma are returned.
     * <p>
     * If the range is longer, the format beginYear&ndash;endYear is returned.
     *
     * @param beginYear the begin year of the period
     * @param timestamp the end timestamp of the period
     * @return the string representation of the specified range
     * @throws IllegalArgumentException if beginYear is after the year of the timestamp
     */
    public static String formatYearRange(int beginYear, long timestamp) {
        int endYear = yearOf(timestamp);
        if (beginYear > endYear)
            throw new IllegalArgumentException();
        // Year Y alone gives "Y", consecutive years give "Y, Y+1", and longer ranges are joined
        // with an en dash.
        if (beginYear == endYear) {
            return String.valueOf(beginYear);
        } else if (beginYear == endYear - 1) {
            return beginYear + ", " + endYear;
        } else {
            return beginYear + "\u2013" + endYear;
        }
    }
}
