/*
 * Gives entitlement states a common shape: each state overrides only the package-private queries,
 * and the final public Entitlement methods forward to them, so a subclass cannot answer the
 * interface apart from its queries. The purchase flow is reached through the EntitlementManager
 * passed to the constructor.
 */
package app.billing;

import android.app.Activity;

/**
 * Base of the entitlement states. Subclasses answer the four questions below, each false unless
 * overridden; the Entitlement methods pass them on under their interface names.
 */
abstract class BaseEntitlement implements Entitlement {

    private final EntitlementManager manager;

    BaseEntitlement(EntitlementManager manager) {
        this.manager = manager;
    }

    boolean isEntitled() {
        return false;
    }

    boolean canPurchase() {
        return false;
    }

    boolean isPending() {
        return false;
    }

    boolean isNotEntitled() {
        return false;
    }

    @Override
    public final boolean isActive() {
        return isEntitled();
    }

    @Override
    public final boolean isPendingPurchase() {
        return canPurchase();
    }

    @Override
    public final boolean isSubscription() {
        return isPending();
    }

    @Override
    public final boolean isCancelled() {
        return isNotEntitled();
    }

    /**
     * Starts the purchase flow only while the product can be bought.
     */
    @Override
    public final boolean tryLaunchPurchaseFlow(Activity activity) {
        // The flow is gated by canPurchase, the same query that isPendingPurchase reports to
        // callers.
        if (!canPurchase()) {
            return false;
        }
        manager.showPurchaseFlow(this, activity);
        return true;
    }
}
