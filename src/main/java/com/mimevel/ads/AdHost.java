package com.mimevel.ads;

/**
 * Common contract for components that host or control ad behavior.
 */
public interface AdHost {
    /**
     * Contract for ad hosts; default behaviour lives in AdDefaults.
     */
    default boolean isSuppressed() { return AdDefaults.isSuppressedDefault(this); }

    default void runWhenReady(Runnable runnable) { AdDefaults.runIfPresent(this, runnable); }

    default boolean shouldShowInterstitial() { return AdDefaults.shouldShowInterstitialDefault(this); }
}
