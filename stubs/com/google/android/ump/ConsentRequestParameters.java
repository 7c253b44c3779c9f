// Stand-in for Google's User Messaging Platform (UMP) consent SDK: a consent info request.
package com.google.android.ump;

public final class ConsentRequestParameters {

    public static final class Builder {
        /**
         * Ignores the flag, which the real builder keeps for the request.
         */
        public Builder setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
