/*
 * Adapts AnnotatedFields.getAnnotatedFields to a Function for the cache loader, casting the key to
 * a Class.
 */
package app.core;

import java.util.function.Function;

/**
 * Scans a class for its @Inject fields when the field cache has no entry for it.
 */
@SuppressWarnings("rawtypes")
final class AnnotatedFieldsLoader implements Function {
	@Override
	public Object apply(Object clazz) {
		return AnnotatedFields.getAnnotatedFields((Class<?>) clazz);
	}
}
