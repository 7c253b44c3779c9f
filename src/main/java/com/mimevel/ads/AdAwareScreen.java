package com.mimevel.ads;

/**
 * A screen that tells AdScreen whether it is to be shown without the ad banner.
 */
public interface AdAwareScreen {
    boolean isAdFree();
}
