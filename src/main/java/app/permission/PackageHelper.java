/*
 * Wraps the Context's PackageManager and permission checks so callers can query permissions,
 * application info, labels, icons and package info by package name. The lookup methods pass
 * PackageManager.NameNotFoundException straight through for an unknown package. isCallerInstantApp
 * reads Binder.getCallingUid, so its answer depends on whether the thread is serving an incoming
 * binder call.
 */
package app.permission;

import W1.VersionCompat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import pool.LabelIcon;

public class PackageHelper {
    protected final Context context;

    public PackageHelper(Context context) {
        this.context = context;
    }

    /**
     * checkCallingOrSelfPermission grants when either the process of an incoming IPC call or this
     * app itself holds the permission; outside IPC it reports on this app only.
     */
    public int checkSelfPermission(String permission) {
        return context.checkCallingOrSelfPermission(permission);
    }

    public int checkPackagePermission(String permission, String packageName) {
        return context.getPackageManager().checkPermission(permission, packageName);
    }

    // -----

    public ApplicationInfo getAppInfo(String appPackage, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(appPackage, flags);
    }

    public CharSequence getAppLabel(String appPackage) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(appPackage, 0));
    }

    /**
     * One ApplicationInfo lookup with flags 0 feeds both the label and the icon.
     */
    public LabelIcon getAppLabelAndIcon(String appPackage) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(appPackage, 0);
        return LabelIcon.of(context.getPackageManager().getApplicationLabel(info), context.getPackageManager().getApplicationIcon(info));
    }

    // -----

    public PackageInfo getPackageInfo2(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    // -----

    public boolean isCallerInstantApp() {
        // A calling uid equal to our own means there is no foreign caller, so the question goes to
        // InstantAppChecker with this context.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return InstantAppChecker.check(context);
        } else {
            // PackageManager.isInstantApp(String) exists only from API 26; older releases and uids
            // with no resolvable name report false.
            if (VersionCompat.isAtLeastO()) {
                String callingPackage = context.getPackageManager().getNameForUid(Binder.getCallingUid());
                if (callingPackage != null) {
                    return context.getPackageManager().isInstantApp(callingPackage);
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }
}
