/*
 * Copies a collection into a new HashSet wrapped as unmodifiable, throwing NullPointerException on
 * any null element. Duplicates collapse, so [a, a, b] gives two entries.
 */
package app.billing;

import java.util.Objects;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class ImmutableSets {
    public static Set copyToUnmodifiableSet(final Collection values) {
        final Set temp = new HashSet(values.size());
        for (final Object value : values) {
            temp.add(Objects.requireNonNull(value));
        }
        return Collections.unmodifiableSet(temp);
    }
}
