/*
 * Copies the array into a new ArrayList and returns a read-only view of that copy; a null element
 * throws NullPointerException, and later changes to the array don't reach the list.
 */
package app.billing;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class UnmodifiableLists {

    public static List toUnmodifiableList(Object[] elements) {
        List list = new ArrayList(elements.length);
        for (Object element : elements) {
            list.add(Objects.requireNonNull(element));
        }

        return Collections.unmodifiableList(list);
    }
}
