package consent;

import androidx.lifecycle.s_2;

import java.util.Objects;

public class ConsentStatusLiveData extends s_2<ConsentStatus> {

    ConsentStatusLiveData() {
        // The status starts as UNKNOWN with NO_CONSENT.
        l(new ConsentStatus(FormStatus.UNKNOWN, AdsStatus.NO_CONSENT));
    }

    public ConsentStatus getConsentStatus() {
        // Throws NullPointerException if e() returns null.
        return Objects.requireNonNull(super.e());
    }

    /**
     * Package-private, so only the consent package can publish a new status.
     */
    void postConsentStatus(ConsentStatus consentStatus) {
        l(consentStatus);
    }
}
