/*
 * isLoaded defaults to AdGate.isAllowed, which returns true for every Loadable.
 */
package com.mimevel.ads;

public interface Loadable {
    default boolean isLoaded() { return AdGate.isAllowed(this); }
}
