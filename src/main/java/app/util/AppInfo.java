/*
 * Reads this app's version from its own PackageInfo and checks whether any activity resolves a
 * view intent for a url.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.pm.PackageInfoCompat;

/**
 * This app's version as the package manager reports it, and whether an app can open a link.
 */
public abstract class AppInfo {

    public static long getVersionCode(Context context) {
        // PackageInfoCompat gives the long version code on every API level, including its major
        // part where the platform has one.
        return PackageInfoCompat.getLongVersionCode(getPackageInfo(context));
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * True when some installed app handles ACTION_VIEW for the url.
     */
    public static boolean isResolvable(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // resolveActivity returns null when no installed activity matches the intent, and that
        // becomes false here.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 ask for the basic package info, which already holds versionName and the
            // version code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }
}
