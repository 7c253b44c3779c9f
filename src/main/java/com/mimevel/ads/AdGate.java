/*
 * isAllowed returns true for any argument, null included, so Loadable.isLoaded defaults to true.
 */
package com.mimevel.ads;

public abstract class AdGate {
    public static boolean isAllowed(Loadable loadable) {
        return true;
    }
}
