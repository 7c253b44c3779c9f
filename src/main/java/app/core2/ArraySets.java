/*
 * Builds a read-only set from an array. A null element throws NullPointerException and a duplicate
 * by equals throws IllegalArgumentException; an empty array gives an empty set.
 */
package app.core2;

import java.util.Objects;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class ArraySets {

    public static Set toUnmodifiableSet(Object[] elements) {
        HashSet set = new HashSet(elements.length);
        for (Object element : elements) {
            Objects.requireNonNull(element);
            if (!set.add(element)) {
                throw new IllegalArgumentException("duplicate element: " + element);
            }
        }
        return Collections.unmodifiableSet(set);
    }
}
