/*
 * Builds an immutable map entry and throws NullPointerException before construction if the key or
 * the value is null.
 */
package app.billing;

import java.util.Objects;

import java.util.AbstractMap;
import java.util.Map;

public abstract class Entries {
    public static Map.Entry newImmutableEntry(final Object key, final Object value) {
        return new AbstractMap.SimpleImmutableEntry(Objects.requireNonNull(key), Objects.requireNonNull(value));
    }
}
