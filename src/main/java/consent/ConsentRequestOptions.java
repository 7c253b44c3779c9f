/*
 * Immutable options for a consent info update. Outside callers use DEFAULT, whose under-age tag is
 * false, because the builder's constructor is private.
 */
package consent;

@SuppressWarnings("unused")
public final class ConsentRequestOptions {

    public static final ConsentRequestOptions DEFAULT = new ConsentRequestBuilder().build();

    /**
     * Package-private; requestConsentInfoUpdate reads it.
     */
    final boolean tagForUnderAge;

    private ConsentRequestOptions(ConsentRequestBuilder builder) {
        tagForUnderAge = builder.tagForUnderAge;
    }

    @SuppressWarnings({"unused", "FieldMayBeFinal"})
    public final static class ConsentRequestBuilder {

        private boolean tagForUnderAge = false;

        public ConsentRequestOptions build() {
            return new ConsentRequestOptions(this);
        }

        private ConsentRequestBuilder() {}
    }
}
