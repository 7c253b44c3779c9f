/*
 * Every method fetches AppSettings.getInstance with AppInfo's context on each call. The activity
 * bases call AppInfo.init in their onCreate.
 */
package mimevel.two;

import java.util.Map;

import app.core2.AppSettings;
import mimevel.two.util.AppInfo;

/**
 * The older screens' static access to the app's settings (app.core2.AppSettings).
 */
final class Settings {
    private Settings() {
    }

    static Map<String, Object> snapshot() {
        return settings().getKnownSettings();
    }

    /**
     * Returns the count that incrementInvocations returns; each call counts one more launch.
     */
    static int incrementLaunchCount() {
        return settings().incrementInvocations();
    }

    static int getLaunchCount() {
        return settings().getInvocations();
    }

    static boolean isFullscreenPortraitSupported() {
        return settings().isPermissionFullscreenModePortrait();
    }

    static boolean isFullscreenLandscapeSupported() {
        return settings().isPermissionFullscreenModeLandscape();
    }

    private static AppSettings settings() {
        return AppSettings.getInstance(AppInfo.getContext());
    }
}
