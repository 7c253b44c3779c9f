package app.api;

/**
 * Thrown when an operation can't be performed because an expected {@link P1.d_2}
 * is missing.
 */
public final class MissingFeatureException
        extends UnsupportedOperationException {

    private final P1.d_2 feature;

    public MissingFeatureException(P1.d_2 feature) {
        this.feature = feature;
    }

    @Override
    public String getMessage() {
        // Built on each call from the feature's string form; a null feature gives "Missing null".
        return "Missing " + feature;
    }
}
