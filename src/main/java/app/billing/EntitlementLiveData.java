/*
 * Holds the current Entitlement for one product id. It starts with a placeholder bound to the
 * manager until the manager pushes a queried entitlement through setEntitlement.
 * Purchase-completion observers are registered on the manager under this product id, not on the
 * LiveData itself.
 */
package app.billing;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import java.util.Objects;

public final class EntitlementLiveData extends LiveData {

    private final String productId;
    private final EntitlementManager manager;

    EntitlementLiveData(String productId, EntitlementManager manager) {
        this.productId = productId;
        this.manager = manager;

        // Gives getEntitlement a non-null value from the start; LiveData.setValue requires the
        // main thread.
        setValue(new InitialEntitlement(manager));
    }

    public Entitlement getEntitlement() {
        return (Entitlement) Objects.requireNonNull(super.getValue());
    }

    public void observePurchaseCompleted(LifecycleOwner lifecycleOwner, ProductEntitlementObserver productEntitlementObserver) {
        manager.observeProduct(lifecycleOwner, productId, productEntitlementObserver);
    }

    /**
     * Package-private, so only code in this package, such as
     * EntitlementManager.updateEntitlements, can replace the value.
     */
    void setEntitlement(Entitlement entitlement) {
        setValue(entitlement);
    }

    @Override
    public String toString() {
        return "EntitlementLiveData{"
                + "productId='" + productId + '\''
                + ", value=" + super.getValue()
                + '}';
    }

    private static final class InitialEntitlement extends BaseEntitlement {

        public InitialEntitlement(EntitlementManager manager) {
            super(manager);
        }

        @Override
        public String toString() {
            return "InitialEntitlement{}";
        }
    }
}
