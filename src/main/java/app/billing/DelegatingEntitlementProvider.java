package app.billing;

import androidx.lifecycle.LifecycleOwner;

/**
 * Passes every call unchanged to the delegate. The class is abstract without abstract methods, so
 * it is only used through subclasses. A null delegate fails at the first call.
 */
public abstract class DelegatingEntitlementProvider implements EntitlementProvider {

    private final EntitlementProvider delegate;

    @Override
    public EntitlementLiveData getEntitlement(String str) {
        return delegate.getEntitlement(str);
    }

    public DelegatingEntitlementProvider(EntitlementProvider provider) {
        this.delegate = provider;
    }

    @Override
    public void connect() {
        delegate.connect();
    }

    @Override
    public void disconnect() {
        delegate.disconnect();
    }

    @Override
    public void registerObserver(LifecycleOwner lifecycleOwner,
                                 ResultCallback resultCallback) {
        delegate.registerObserver(lifecycleOwner, resultCallback);
    }
}
