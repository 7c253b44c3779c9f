/*
 * State of one product's entitlement, plus the hook that starts its purchase flow.
 */
package app.billing;

import android.app.Activity;

public interface Entitlement {

    boolean isActive();

    boolean tryLaunchPurchaseFlow(Activity activity);

    boolean isCancelled();

    boolean isPendingPurchase();

    boolean isSubscription();
}
