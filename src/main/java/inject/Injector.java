/*
 * Stores three kinds of entries and answers the two BaseInjector hooks from them. resolve tries
 * the exact-type map first, then scans the added values in insertion order. resolveNamed looks the
 * name up and keeps the value only if it fits the requested type. Anything not found here falls
 * through to the parent chain.
 */
package inject;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An injector filled with values: add(value) answers for any supertype or interface of the value,
 * addTyped(type, value) for that type only, and addNamed / bind for a name. The first value added
 * that fits wins.
 */
public class Injector extends BaseInjector {

	private final List<Object> values = new ArrayList<>();
	/**
	 * Keyed by exact Class: a later addTyped for the same type replaces the earlier one, unlike
	 * add, where the first fitting value wins.
	 */
	private final Map<Class, Object> typedValues = new HashMap<>();
	/**
	 * A later addNamed or bind under the same name replaces the earlier value.
	 */
	private final Map<String, Object> namedValues = new HashMap<>();

	public Injector(Context context) {
		super(context);
	}

	public Injector(ParentInjector parent) {
		super(parent);
	}

	public Injector add(Object value) {
		values.add(value);
		return this;
	}

	public Injector addTyped(Class type, Object value) {
		checkType(type, value);
		typedValues.put(type, value);
		return this;
	}

	public Injector addNamed(String name, Object value) {
		namedValues.put(name, value);
		return this;
	}

	/**
	 * Binds value under name; it answers requests for that name of any type the value is an
	 * instance of.
	 */
	public Injector bind(String name, Class type, Object value) {
		checkType(type, value);
		return addNamed(name, value);
	}

	private static void checkType(Class type, Object value) {
		// null passes the check, but a stored null never answers, because the hooks treat null as
		// no value.
		if (value != null && !type.isInstance(value)) {
			throw new IllegalArgumentException(value + " is no " + type);
		}
	}

	@Override
	protected Object resolveNamed(ParentInjector requester, Object target, Class type, String name) {
		Object value = namedValues.get(name);
		// Example: a String bound as "title" answers a request for "title" as String or
		// CharSequence, but a request for Integer under that name gets null here and goes to the
		// parent.
		return type.isInstance(value) ? value : null;
	}

	@Override
	protected Object resolve(ParentInjector requester, Object target, Class type) {
		Object value = typedValues.get(type);
		// A typed entry wins over the list even if the list value was added earlier.
		if (value != null) {
			return value;
		}
		for (Object candidate : values) {
			if (type.isInstance(candidate)) {
				return candidate;
			}
		}
		return null;
	}
}
