package app.billing;

import androidx.lifecycle.LifecycleOwner;

/**
 * Implemented by EntitlementManager and wrapped by DelegatingEntitlementProvider.
 */
public interface EntitlementProvider {

    void connect();

    void disconnect();

    void registerObserver(LifecycleOwner lifecycleOwner, ResultCallback resultCallback);

    EntitlementLiveData getEntitlement(String productId);
}
