/*
 * Each lifecycle default passes this controller to the matching AdLifecycles hook;
 * BannerAdController overrides all four.
 */
package com.mimevel.ads;

interface AdController extends AdBanner, AdHost {
    default void start() { AdLifecycles.onCreate(this); }

    default void resume() { AdLifecycles.onResume(this); }

    default void pause() { AdLifecycles.onPause(this); }

    default void destroy() { AdLifecycles.onDestroy(this); }
}
