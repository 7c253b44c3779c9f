/*
 * Wraps Google Mobile Ads setup: initialize starts the SDK once per process behind a static flag
 * and logs each adapter's state when the SDK reports completion, and createAdRequest builds a
 * plain request only for AdPolicy.ENABLED.
 */
package com.mimevel.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.util.Map;

abstract class AdMobHelper {
    private static final logging.Logger logger = logging.LoggerFactory.getLogger("AdMobUtil");

    /**
     * Set as soon as MobileAds.initialize is called, before its callback arrives, so a second call
     * returns early even while startup is still running.
     */
    private static boolean initialized = false;

    static AdRequest createAdRequest(AdPolicy policy) {
        // A null policy throws NullPointerException here, and any policy other than ENABLED throws
        // IllegalArgumentException, so callers must check first.
        if (!policy.isEnabled())
            throw new IllegalArgumentException();

        return new AdRequest.Builder().build();
    }

    static void initialize(Context context) {
        if (initialized) return;

        logger.info("Initializing");
        MobileAds.initialize(context, AdMobHelper::logInitStatus);
        initialized = true;
    }

    private static void logInitStatus(InitializationStatus initStatus) {
        logger.notice("Initialized");

        for (Map.Entry<String, AdapterStatus> entry : initStatus.getAdapterStatusMap().entrySet()) {
            String adapterClass = entry.getKey();
            AdapterStatus status = entry.getValue();

            logger.info("{}: {}, latency: {}, description: \"{}\"", adapterClass, status.getInitializationState(), status.getLatency(), status.getDescription());
        }
    }
}
