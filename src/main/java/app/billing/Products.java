/*
 * Holds the catalog as two unmodifiable, null-free copies: one of one-time product ids and one of
 * subscription product ids.
 */
package app.billing;

import java.util.Collections;
import java.util.Set;

public class Products {
    private final Set oneTimePurchases;
    private final Set subscriptions;

    public Products(final Set oneTimePurchases) {
        // The one-argument form builds a catalog with no subscriptions.
        this(oneTimePurchases, Collections.emptySet());
    }

    public Products(final Set oneTimePurchases, final Set subscriptions) {
        this.oneTimePurchases = ImmutableSets.copyToUnmodifiableSet(oneTimePurchases);
        this.subscriptions = ImmutableSets.copyToUnmodifiableSet(subscriptions);
        // Guarantee product types disjoint:
        if (!Collections.disjoint(oneTimePurchases, subscriptions)) {
            // An id listed in both sets throws here. A null set or a null element already fails
            // with NullPointerException in the copies above.
            throw new IllegalArgumentException();
        }
    }

    public Set getOneTimePurchases() {
        return oneTimePurchases;
    }

    public Set getSubscriptions() {
        return subscriptions;
    }

    @Override
    public String toString() {
        return "Products{" +
                "oneTimePurchases=" + oneTimePurchases +
                ", subscriptions=" + subscriptions +
                '}';
    }
}
