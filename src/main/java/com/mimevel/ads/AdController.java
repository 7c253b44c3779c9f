package com.mimevel.ads;

/**
 * Adds start, resume, pause and destroy to the banner and host contracts.
 */
interface AdController extends AdBanner, AdHost {
    void start();

    void resume();

    void pause();

    void destroy();
}
