/*
 * Wraps one non-null value in an unmodifiable one-element list; null throws.
 */
package app.billing;

import java.util.List;

public abstract class SingletonList {

    public static List singletonList(Object value) {
        return UnmodifiableLists.toUnmodifiableList(new Object[]{value});
    }
}
