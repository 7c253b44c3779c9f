/*
 * A Function adapter bound to one ProductDetails and one product id. It maps each input string to
 * TaxResponsibility.isResponsibleForCurrency for that product and returns the answer as an Object.
 * andThen and compose only delegate to the Function defaults.
 */
package app.billing;

import com.android.billingclient.api.ProductDetails;


import java.util.function.Function;

public final class ProductDetailsFunction implements Function {
    public final ProductDetails productDetails;
    public final String productId;

    public ProductDetailsFunction(final ProductDetails productDetails, final String productId) {
        this.productDetails = productDetails;
        this.productId = productId;
    }

    public Function andThen(final Function function) {
        return Function.super.andThen(function);
    }

    @Override
    public final Object apply(final Object offerDetails) {
        return TaxResponsibility.isResponsibleForCurrency(productDetails, productId, (String) offerDetails);
    }

    public Function compose(final Function function) {
        return Function.super.compose(function);
    }
}
