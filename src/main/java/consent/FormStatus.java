/*
 * Consent form states that AdConsentHelper maps platform status codes onto, with UNKNOWN covering
 * any other code.
 */
package consent;

public enum FormStatus {
    UNKNOWN,
    CONSENT_REQUIRED,
    CONSENT_NOT_REQUIRED,
    CONSENT_OBTAINED
}
