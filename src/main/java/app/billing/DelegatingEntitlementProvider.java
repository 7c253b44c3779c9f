/*
 * Forwards each EntitlementProvider call unchanged to a wrapped provider, so subclasses can
 * override single methods and leave the rest delegated.
 */
package app.billing;

import androidx.lifecycle.LifecycleOwner;

public abstract class DelegatingEntitlementProvider implements EntitlementProvider {

    /**
     * Set once in the constructor without a null check, so a null provider fails only at the first
     * forwarded call.
     */
    private final EntitlementProvider delegate;

    @Override
    public EntitlementLiveData getEntitlement(String str) {
        return delegate.getEntitlement(str);
    }

    public DelegatingEntitlementProvider(EntitlementProvider provider) {
        this.delegate = provider;
    }

    @Override
    public void refreshProductDetails() {
        delegate.refreshProductDetails();
    }

    @Override
    public void refreshPurchases() {
        delegate.refreshPurchases();
    }

    @Override
    public void observePurchaseFailures(LifecycleOwner lifecycleOwner,
                                 ResultCallback resultCallback) {
        delegate.observePurchaseFailures(lifecycleOwner, resultCallback);
    }
}
