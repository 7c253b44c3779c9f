/*
 * Public, non-final static int values, one for each consent and ad-removal text named here;
 * assigning one changes it for every reader.
 */
package com.mimevel.ads;

public abstract class AdStrings {
    public static int limitedAdsText = 2131951644;
    public static int noConsentText = 2131951645;
    public static int nonPersonalizedAdsText = 2131951646;
    public static int personalizedAdsText = 2131951647;
    /**
     * The values rise by one from field to field, except for one skipped value just before this
     * field.
     */
    public static int chooseOptionsText = 2131951649;
    public static int closeText = 2131951650;
    public static int removeAdsText = 2131951651;
    public static int moreOptionsText = 2131951652;
    public static int changeLaterText = 2131951653;
    public static int noInterestAdsText = 2131951654;
    public static int adsMayRepeatText = 2131951655;
    public static int simpleAdsText = 2131951656;
    public static int measurementText = 2131951657;
    public static int removalNeedsNoConsentText = 2131951658;
    public static int notConsentedText = 2131951659;
    public static int consentMessageText = 2131951660;
    public static int limitedConsentMessageText = 2131951661;
    public static int removeAdsOfferText = 2131951662;
}
