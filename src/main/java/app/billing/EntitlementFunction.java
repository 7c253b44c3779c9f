/*
 * Maps a product id to a new EntitlementLiveData for the held manager; the manager uses it as the
 * value function when it builds its id-to-LiveData map.
 */
package app.billing;

public final class EntitlementFunction implements java.util.function.Function {
    public final EntitlementManager manager;

    public EntitlementFunction(EntitlementManager manager) {
        this.manager = manager;
    }

    @Override
    public final Object apply(Object object) {
        return EntitlementManager.entitlementFor(
                this.manager, (String) object);
    }
}
