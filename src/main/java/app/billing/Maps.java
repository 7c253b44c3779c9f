/*
 * Builds a fixed map from an array of entries, rejecting null and duplicate keys.
 */
package app.billing;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public abstract class Maps {

    /**
     * Returns an unmodifiable map of the entries. A null or repeated key throws.
     */
    public static Map ofEntries(Map.Entry[] entries) {
        Map map = new HashMap(entries.length);
        for (Map.Entry entry : entries) {
            // put returns the value the key held before, so a non-null result means the key
            // already appeared earlier in the array.
            if (map.put(Objects.requireNonNull(entry.getKey()), entry.getValue()) != null) {
                throw new IllegalArgumentException("duplicate key: " + entry.getKey());
            }
        }
        return Collections.unmodifiableMap(map);
    }
}
