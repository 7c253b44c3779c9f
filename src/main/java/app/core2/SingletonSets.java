/*
 * Wraps one element in an unmodifiable set; a null element throws NullPointerException.
 */
package app.core2;

import java.util.Set;

public abstract class SingletonSets {
	public static Set singleton(Object element) {
		return ArraySets.toUnmodifiableSet(new Object[]{element});
	}
}
