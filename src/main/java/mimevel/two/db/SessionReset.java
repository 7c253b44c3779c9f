/*
 * reset goes straight to MasterAdController.resetSession; callers decide which launch counts as
 * real.
 */
package mimevel.two.db;

import android.content.Context;

import com.mimevel.ads.MasterAdController;

/**
 * Starts a new session on a real launch, as LaunchActivity does for the newest screens.
 */
public final class SessionReset {
    private SessionReset() {
    }

    public static void reset(Context context) {
        MasterAdController.resetSession();
    }
}
