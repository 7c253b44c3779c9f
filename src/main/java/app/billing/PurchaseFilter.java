/*
 * Predicate that keeps a Purchase when GooglePlayBillingRepository.isPurchaseVerified returns true
 * for the held repository; a non-Purchase object throws ClassCastException.
 */
package app.billing;

import com.android.billingclient.api.Purchase;

public final class PurchaseFilter implements java.util.function.Predicate {
    public final GooglePlayBillingRepository manager;

    public PurchaseFilter(GooglePlayBillingRepository billingRepository) {
        this.manager = billingRepository;
    }

    @Override
    public final boolean test(Object object) {
        return GooglePlayBillingRepository.isPurchaseVerified(
                this.manager, (Purchase) object);
    }
}
