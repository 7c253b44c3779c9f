package com.mimevel.ads;

/**
 * Represents the possible policies for displaying ads.
 */
public enum AdPolicy {
    /**
     * Displays both PR and ad banners.
     */
    ENABLED,

    /**
     * Use when it can be either ENABLED or DISABLED at the moment.
     */
    UNDETERMINED,

    /**
     * Displays only PR, no ads.
     */
    HOUSE_ADS_ONLY,

    /**
     * Displays neither PR nor ads.
     */
    DISABLED;

    /**
     * Only ENABLED counts. HOUSE_ADS_ONLY and UNDETERMINED return false, so createAdRequest
     * rejects them.
     */
    public boolean isEnabled() {
        return this == ENABLED;
    }
}
