/*
 * An interface with no members, so it declares no behavior to implement.
 */
package com.mimevel.ads;

public interface AdMarker {
}
