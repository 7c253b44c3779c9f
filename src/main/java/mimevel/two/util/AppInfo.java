/*
 * Keeps one application context in a static field for the static helpers. init stores
 * context.getApplicationContext(), not the context it is given, so no activity is held. getContext
 * throws IllegalStateException until init has run, and getVersionName passes the stored context to
 * app.util.AppInfo.
 */
package mimevel.two.util;

import android.content.Context;

/**
 * The app-wide start of the older screens: init keeps the application context that the static
 * helpers of this family (AppInfo, Settings) read. The base activities call it first.
 */
public final class AppInfo {
    private static Context appContext;

    private AppInfo() {
    }

    public static void init(Context context) {
        // Calling init again replaces the stored context, and a null argument throws before
        // anything is stored.
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        if (appContext == null) {
            throw new IllegalStateException("AppInfo.init has not run");
        }
        return appContext;
    }

    public static String getVersionName() {
        return app.util.AppInfo.getVersionName(getContext());
    }
}
