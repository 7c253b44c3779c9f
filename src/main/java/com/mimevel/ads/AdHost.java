package com.mimevel.ads;

/**
 * Common contract for components that host or control ad behavior.
 */
public interface AdHost {
    /**
     * Contract for ad hosts; default behaviour lives in AdDefaults.
     */
    boolean isSuppressed();

    void runWhenReady(Runnable runnable);

    boolean shouldShowInterstitial();
}
