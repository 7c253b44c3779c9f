/*
 * LiveData holding the current ConsentStatus. It starts at UNKNOWN with NO_CONSENT, so a value
 * exists before any update.
 */
package consent;

import androidx.lifecycle.LiveData;

import java.util.Objects;

public class ConsentStatusLiveData extends LiveData<ConsentStatus> {

    ConsentStatusLiveData() {
        setValue(new ConsentStatus(FormStatus.UNKNOWN, AdsStatus.NO_CONSENT));
    }

    public ConsentStatus getConsentStatus() {
        // Throws NullPointerException if getValue() returns null.
        return Objects.requireNonNull(super.getValue());
    }

    void postConsentStatus(ConsentStatus consentStatus) {
        // Calls setValue, so callers must be on the main thread.
        setValue(consentStatus);
    }
}
