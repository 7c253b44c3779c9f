/*
 * Ads consent levels, declared from no consent to personalized, each carrying a string resource id
 * that getValue returns.
 */
package consent;

import com.mimevel.ads.AdStrings;

public enum AdsStatus {

    NO_CONSENT(AdStrings.noConsentText),
    LIMITED(AdStrings.limitedAdsText),
    NON_PERSONALIZED(AdStrings.nonPersonalizedAdsText),
    PERSONALIZED(AdStrings.personalizedAdsText);

    private final int value;

    private AdsStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
