/*
 * Consumer that casts each element to ProductDetails and passes it, with the held repository, to
 * GooglePlayBillingRepository.cacheProductDetails; any other element type throws
 * ClassCastException.
 */
package app.billing;

import com.android.billingclient.api.ProductDetails;

public final class ProductDetailsConsumer implements java.util.function.Consumer {
    public final GooglePlayBillingRepository manager;

    public ProductDetailsConsumer(GooglePlayBillingRepository billingRepository) {
        this.manager = billingRepository;
    }

    @Override
    public final void accept(Object object) {
        GooglePlayBillingRepository.cacheProductDetails(
                this.manager, (ProductDetails) object);
    }
}
