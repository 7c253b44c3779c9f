/*
 * Adapts GooglePlayBillingRepository.formatOfferDetails to a Function so offers can be mapped
 * over; each element is cast to SubscriptionOfferDetails, and any other type throws
 * ClassCastException.
 */
package app.billing;

import com.android.billingclient.api.ProductDetails;

/**
 * Describes one subscription offer for the log.
 */
public final class OfferFormatter implements java.util.function.Function {

    @Override
    public final Object apply(Object object) {
        return GooglePlayBillingRepository.formatOfferDetails((ProductDetails.SubscriptionOfferDetails) object);
    }
}
