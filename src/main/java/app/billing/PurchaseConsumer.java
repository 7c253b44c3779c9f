/*
 * Consumer that casts each element to Purchase and hands it, with the held repository, to
 * GooglePlayBillingRepository.cachePurchase; other types throw ClassCastException.
 */
package app.billing;

import com.android.billingclient.api.Purchase;

public final class PurchaseConsumer implements java.util.function.Consumer {
    public final GooglePlayBillingRepository manager;

    public PurchaseConsumer(GooglePlayBillingRepository manager) {
        this.manager = manager;
    }

    @Override
    public final void accept(Object object) {
        GooglePlayBillingRepository.cachePurchase(
                this.manager, (Purchase) object);
    }
}
