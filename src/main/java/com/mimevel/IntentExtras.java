/*
 * Holds the string keys of extras that the middle version's screens put on intents and read back.
 */
package com.mimevel;

/**
 * Intent extras of the middle version's screens.
 */
public final class IntentExtras {
    /**
     * Whether the host's settings tracker saw modified settings when the settings screen opened.
     */
    public static final String TRACKER_STATE = "com.mimevel.extra.TRACKER_STATE";

    private IntentExtras() {
    }
}
