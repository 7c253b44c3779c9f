package app.billing;

/**
 * Passes each string to createProductParams together with the same fixed country code.
 */
public final class CountryCodeFunction implements java.util.function.Function {
    public final String countryCode;

    public CountryCodeFunction(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public final Object apply(Object object) {
        return GooglePlayBillingRepository.createProductParams(
                (String) object, this.countryCode);
    }
}
