package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public abstract class StoreLauncher {
    /**
     * Opens a store listing for the specified package.
     *
     * @param context     the context to start the activity from
     * @param packageName the package name of the app whose listing is shown
     */
    public static void openStoreListing(Context context, String packageName) {
        String marketUrl = "market://details?id=" + packageName;
        // Uses the market scheme when some installed app can handle it. Otherwise it falls back to
        // the web listing.
        if (AppInfo.isResolvable(context, marketUrl)) {
            openUrl(context, marketUrl);
        } else {
            openUrl(context, "http://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    private static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }
}
