/*
 * An immutable pair of a primary and a secondary id, made only through the static factories. empty
 * gives two nulls, and each of the other factories takes one AdKeys pair, with the primary from
 * keys one to four and the secondary from keys five to eight.
 */
package com.mimevel.ads;

public class AdUnitPair {
    private final String primaryId;
    private final String secondaryId;

    private AdUnitPair(String primaryId, String secondaryId) {
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
    }

    public String getPrimaryId() {
        return primaryId;
    }

    public String getSecondaryId() {
        return secondaryId;
    }

    public static AdUnitPair empty() {
        return new AdUnitPair(null, null);
    }

    public static AdUnitPair forBanner() {
        return new AdUnitPair(AdKeys.configKeyOne, AdKeys.configKeyFive);
    }

    public static AdUnitPair forInterstitial() {
        return new AdUnitPair(AdKeys.configKeyTwo, AdKeys.configKeySix);
    }

    public static AdUnitPair forAppOpen() {
        return new AdUnitPair(AdKeys.configKeyThree, AdKeys.configKeySeven);
    }

    public static AdUnitPair forNative() {
        return new AdUnitPair(AdKeys.configKeyFour, AdKeys.configKeyEight);
    }
}
