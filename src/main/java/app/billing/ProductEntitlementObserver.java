/*
 * A single callback with no arguments, so an observer learns only that something changed.
 */
package app.billing;

/**
 * Told when a purchase of its product completes (EntitlementManager.notifyProductObservers).
 */
public interface ProductEntitlementObserver {
    void onChanged();
}
