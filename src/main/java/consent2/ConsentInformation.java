/*
 * A contract for querying and refreshing ad consent: whether ads may be requested, a status code,
 * privacy-options requirement and form availability.
 */
package consent2;

import android.app.Activity;

public interface ConsentInformation {

    boolean canRequestAds();

    public enum PrivacyOptionsRequirementStatus {
        UNKNOWN,
        NOT_REQUIRED,
        REQUIRED
    }

    int getConsentStatus();

    PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus();

    public interface OnConsentFormLoadListener {
        void onConsentFormLoaded(ConsentForm2 form);
    }

    boolean isConsentFormAvailable();

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdated();
    }

    /**
     * Takes request parameters and two callbacks, one notified when the consent info is updated
     * and one handed a loaded ConsentForm2.
     */
    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters request, OnConsentInfoUpdateSuccessListener success, OnConsentFormLoadListener onConsentFormLoaded);
}
