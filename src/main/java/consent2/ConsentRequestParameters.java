/*
 * Immutable request settings copied from a Builder: optional debug ConsentSettings, a consent
 * identifier and an under-age tag.
 */
package consent2;

/**
 * Additional paramters to `ConsentInformation#requestConsentInfoUpdate`
 * <p>
 * Use `ConsentRequestParameters.Builder` to construct instance of `ConsentRequestParameters`.
 */
public class ConsentRequestParameters {

    private final ConsentSettings debugSettings;

    private final String consentIdentifier;

    private final boolean tagForUnderAge;


    /**
     * Copies the builder's current field values, so later setter calls on the builder leave this
     * instance unchanged.
     */
    private ConsentRequestParameters(Builder builder) {
        this.tagForUnderAge = builder.tagForUnderAge;
        this.consentIdentifier = builder.consentIdentifier;
        this.debugSettings = builder.debugSettings;
    }

    public ConsentSettings getDebugSettings() {
        return debugSettings;
    }

    public boolean isTagForUnderAge() {
        return tagForUnderAge;
    }

    public final String getConsentIdentifier() {
        return this.consentIdentifier;
    }


    /**
     * Fields start at Java defaults, null settings and identifier and a false tag;
     * setTagForUnderAge returns the builder so calls can be chained.
     */
    public static final class Builder {

        private ConsentSettings debugSettings;

        private String consentIdentifier;

        private boolean tagForUnderAge;

        public Builder() {

        }

        /**
         * Each call builds a new instance from the current values, so one builder can produce
         * several.
         */
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(this);
        }

        public ConsentRequestParameters.Builder setTagForUnderAge(boolean tagForUnderAge) {
            this.tagForUnderAge = tagForUnderAge;
            return this;
        }
    }
}
