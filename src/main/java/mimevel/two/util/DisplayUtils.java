/*
 * Converts sizes using the metrics of Resources.getSystem(), which describe the default display
 * and need no app context. dpToPx multiplies by density, and getScreenHeight divides by it.
 */
package mimevel.two.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Sizes in dp on the device's display. It needs no context (Keypad measures with it before
 * AppInfo.init), so it reads the system display metrics.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel, for example 10 dp at density 2.625 gives 26.25, then 26.
        return Math.round(dp * metrics().density);
    }

    /**
     * The display height in dp.
     */
    public static int getScreenHeight() {
        DisplayMetrics metrics = metrics();
        // For example, heightPixels 1920 at density 3.0 gives 640 dp.
        return Math.round(metrics.heightPixels / metrics.density);
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
