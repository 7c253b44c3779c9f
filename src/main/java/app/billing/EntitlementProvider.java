/*
 * Contract for refreshing billing data, watching purchase failures and reading one product's
 * entitlement LiveData.
 */
package app.billing;

import androidx.lifecycle.LifecycleOwner;

public interface EntitlementProvider {

    void refreshProductDetails();

    void refreshPurchases();

    void observePurchaseFailures(LifecycleOwner lifecycleOwner, ResultCallback resultCallback);

    EntitlementLiveData getEntitlement(String productId);
}
