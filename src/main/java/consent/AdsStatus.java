package consent;

import com.mimevel.ads.AdStrings;

/**
 * Each constant holds an int from AdStrings, returned by getValue.
 */
public enum AdsStatus {

    NO_CONSENT(AdStrings.adStringTwo),
    LIMITED(AdStrings.adStringOne),
    NON_PERSONALIZED(AdStrings.adStringThree),
    PERSONALIZED(AdStrings.adStringFour);

    private final int value;

    private AdsStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
