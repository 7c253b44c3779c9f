package app.billing;

/**
 * Passes each product id to createProductParams together with the same fixed product type.
 */
public final class CountryCodeFunction implements java.util.function.Function {
    public final String productType;

    public CountryCodeFunction(String productType) {
        this.productType = productType;
    }

    @Override
    public final Object apply(Object object) {
        return GooglePlayBillingRepository.createProductParams(
                (String) object, this.productType);
    }
}
