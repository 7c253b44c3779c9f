/*
 * Finds the non-static @Inject fields of a class and all its superclasses, then fills or disposes
 * them through reflection. injectFields asks a ParentInjector for each field's value, passing the
 * field type and the field's binding and target qualifier annotations. disposeFields reads the
 * same fields back and disposes any Disposable value. Both get their field list from a per-class
 * cache that AnnotatedFieldsLoader fills while a lock on the cache is held.
 */
package app.core;

import app.ui.tag.AnnotationTarget;
import app.ui.tag.BindingAnnotation;
import app.ui.tag.Inject;
import app.mvp.FragmentScope;

import inject.Disposable;
import inject.ParentInjector;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AnnotatedFields {

	/**
	 * HashMap is not thread-safe, so every access goes through a block synchronized on this map.
	 */
	private static final Map<Class<?>, List<AnnotatedField>> annotatedFieldsCache = new HashMap<>();

	/**
	 * This builds a new list on each call and does not touch the cache.
	 */
	public static List<AnnotatedField> getAnnotatedFields(Class<?> clazz) {
		return collectAnnotatedFields(clazz);
	}

	static Annotation getFieldAnnotation(Field field, Class<? extends Annotation> annotationType) {
		return findFieldAnnotation(field, annotationType);
	}

	/**
	 * Fields that hold null or a non-Disposable value are skipped.
	 */
	public static void disposeFields(Object instance) {
		for (AnnotatedField annotatedField : getFieldsOf(instance)) {
			Object value = readField(annotatedField.field, instance);
			if (value instanceof Disposable) {
				((Disposable) value).dispose();
			}
		}
	}

	/**
	 * This returns the first annotation whose own type carries annotationType as a
	 * meta-annotation, for example a qualifier marked with BindingAnnotation. It returns null when
	 * the field has none.
	 */
	private static Annotation findFieldAnnotation(Field field, Class<? extends Annotation> annotationType) {
		Annotation[] annotations = field.getAnnotations();
		for (Annotation annotation : annotations) {
			Class<? extends Annotation> type = annotation.annotationType();
			Annotation meta = type.getAnnotation(annotationType);
			if (meta != null) {
				return annotation;
			}
		}
		return null;
	}

	private static Object readField(Field field, Object target) {
		try {
			// setAccessible allows private fields to be read. An access failure is rethrown as an
			// unchecked IllegalStateException.
			if (!field.isAccessible()) {
				field.setAccessible(true);
			}
			return field.get(target);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static List<AnnotatedField> getCachedFields(Class<?> clazz) {
		synchronized (annotatedFieldsCache) {
			// The lock is held during the computation, so each class's list is built once even
			// when several threads ask at the same time.
			return annotatedFieldsCache.computeIfAbsent(clazz, new AnnotatedFieldsLoader());
		}
	}
	
	private static List<AnnotatedField> getFieldsOf(Object instance) {
		Class<?> clazz = instance.getClass();
		return getCachedFields(clazz);
	}

	private static List<AnnotatedField> collectAnnotatedFields(Class<?> clazz) {
		List<AnnotatedField> annotatedFields = new ArrayList<>();
		// The loop climbs to Object, so subclass fields come first in the list and inherited
		// fields follow.
		while (clazz != null) {
			for (Field field : clazz.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers())) {
					if (field.getAnnotation(Inject.class) != null) {
						annotatedFields.add(new AnnotatedField(field));
					}
				}
			}
			clazz = clazz.getSuperclass();
		}
		// The list is wrapped unmodifiable so the cached copy cannot be changed by callers.
		List<AnnotatedField> immutableAnnotatedFields = Collections.unmodifiableList(annotatedFields);
		return immutableAnnotatedFields;
	}

	public static void injectFields(Object instance, ParentInjector injector) {
		for (AnnotatedField annotatedField : getFieldsOf(instance)) {
			Field field = annotatedField.field;
			Object value = injector.getValue(instance, field.getType(), annotatedField.bindAnnotation, annotatedField.sourceAnnotation);
			// Only optional fields may receive null. For any other field, the exception names the
			// field and its declaring class.
			if (value == null && !annotatedField.optional) {
				throw new IllegalStateException("Could not find value for field \"" + field.getName() + "\" of " + field.getDeclaringClass());
			}
			// A null for an optional field is still written, which overwrites any value the field
			// already held.
			writeField(field, instance, value);
		}
	}

	private static void writeField(Field field, Object target, Object value) {
		try {
			if (!field.isAccessible()) {
				field.setAccessible(true);
			}
			field.set(target, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Per-field injection data, worked out once when the field is cached.
	 */
	private static final class AnnotatedField {
		public final Field field;
		public final Annotation bindAnnotation;
		public final Annotation sourceAnnotation;
		public final boolean optional;

		private AnnotatedField(Field field) {
			this.field = field;
			// bindAnnotation and sourceAnnotation are null when the field has no annotation of the
			// matching meta-type.
			bindAnnotation = getFieldAnnotation(field, BindingAnnotation.class);
			sourceAnnotation = getFieldAnnotation(field, AnnotationTarget.class);
			// Fields carrying this marker may stay null after injection
			optional = (field.getAnnotation(FragmentScope.class) != null);
		}
	}
}
