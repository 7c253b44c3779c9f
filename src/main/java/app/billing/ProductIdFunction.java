/*
 * A Function adapter bound to one product id. It maps each input string to
 * TaxResponsibility.isResponsibleForCountry(productId, input); a non-String input fails with
 * ClassCastException.
 */
package app.billing;


import java.util.function.Function;

public final class ProductIdFunction implements Function {
    public final String productId;

    public ProductIdFunction(final String productId) {
        this.productId = productId;
    }

    public Function andThen(final Function function) {
        return Function.super.andThen(function);
    }

    @Override
    public final Object apply(final Object productKey) {
        return TaxResponsibility.isResponsibleForCountry(productId, (String) productKey);
    }

    public Function compose(final Function function) {
        return Function.super.compose(function);
    }
}
