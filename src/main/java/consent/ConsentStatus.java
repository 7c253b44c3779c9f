/*
 * Immutable pair of a form status and an ads status that AdConsentHelper publishes through
 * ConsentStatusLiveData, compared by value.
 */
package consent;

import java.util.Objects;

public class ConsentStatus {

    private final FormStatus formStatus;
    private final AdsStatus adsStatus;

    public ConsentStatus(FormStatus formStatus, AdsStatus adsStatus) {
        // Both parts are required; a null for either throws NullPointerException.
        this.formStatus = Objects.requireNonNull(formStatus);
        this.adsStatus = Objects.requireNonNull(adsStatus);
    }

    public AdsStatus getAdsStatus() {
        return adsStatus;
    }

    public FormStatus getFormStatus() {
        return formStatus;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The class must match exactly; then both enum fields are compared by identity.
        if (o == null || getClass() != o.getClass()) return false;
        ConsentStatus other = (ConsentStatus) o;
        return formStatus == other.formStatus && adsStatus == other.adsStatus;
    }

    @Override
    public int hashCode() {
        return Objects.hash(formStatus, adsStatus);
    }

    @Override
    public String toString() {
        return "Consent{" +
                "formStatus=" + formStatus +
                ", adsStatus=" + adsStatus +
                '}';
    }
}
