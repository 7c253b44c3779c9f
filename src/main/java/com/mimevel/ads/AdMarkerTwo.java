/*
 * An abstract class with no members; it can't be instantiated directly.
 */
package com.mimevel.ads;

public abstract class AdMarkerTwo {
}
