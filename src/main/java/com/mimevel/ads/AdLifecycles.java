/*
 * Static hooks called by the AdController defaults; each body is empty, so those defaults have no
 * effect.
 */
package com.mimevel.ads;

public abstract class AdLifecycles {
    public static void onDestroy(AdController adController) {
    }

    public static void onCreate(AdController adController) {
    }

    public static void onPause(AdController adController) {
    }

    public static void onResume(AdController adController) {
    }
}
