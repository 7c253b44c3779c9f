/*
 * Adapts EntitlementManager.newObserverMap to a Function, casting the map key to the product id
 * String it expects.
 */
package app.billing;

/**
 * Creates the observer map of a product for computeIfAbsent.
 */
public final class ObserverMapFactory implements java.util.function.Function {

    @Override
    public final Object apply(Object object) {
        return EntitlementManager.newObserverMap((String) object);
    }
}
