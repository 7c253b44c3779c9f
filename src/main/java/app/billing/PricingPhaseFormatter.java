/*
 * Adapts GooglePlayBillingRepository.formatPricingPhase to a Function; each element is cast to
 * PricingPhase, and any other type throws ClassCastException.
 */
package app.billing;

import com.android.billingclient.api.ProductDetails;

/**
 * Describes one pricing phase for the log.
 */
public final class PricingPhaseFormatter implements java.util.function.Function {

    @Override
    public final Object apply(Object object) {
        return GooglePlayBillingRepository.formatPricingPhase((ProductDetails.PricingPhase) object);
    }
}
