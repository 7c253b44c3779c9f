/*
 * Default AdHost answers: no interstitial and never suppressed, while runIfPresent runs a non-null
 * runnable at once on the calling thread.
 */
package com.mimevel.ads;

public abstract class AdDefaults {

    public static boolean shouldShowInterstitialDefault(AdHost adHost) {
        return false;
    }

    public static void runIfPresent(AdHost adHost, Runnable runnable) {
        if (runnable != null)
            runnable.run();
    }

    public static boolean isSuppressedDefault(AdHost adHost) {
        return false;
    }
}
