/*
 * attach writes one INFO line under the ActivityLogger tag. The activity class's simple name and
 * the intent's string form fill the two placeholders.
 */
package mimevel.two.util;

import android.app.Activity;

import logging.Logger;
import logging.LoggerFactory;

/**
 * Logs that an older screen has been created, with the intent it was started with.
 */
public final class ActivityLogger {
    private static final Logger log = LoggerFactory.getLogger("ActivityLogger");

    private ActivityLogger() {
    }

    public static void attach(Activity activity) {
        log.info("{} created with {}", activity.getClass().getSimpleName(), activity.getIntent());
    }
}
