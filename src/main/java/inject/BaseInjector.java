/*
 * Implements the lookup chain of ParentInjector. getValue reads a name from the source
 * annotation's value() and calls lookup. lookup tries this injector's hook (resolveNamed when
 * named, resolve otherwise), then walks up the parents with the original requester. Only at the
 * root does an unnamed Context request get the requester's own context. Each injector wraps its
 * context in an InjectingContextWrapper that carries the injector itself.
 */
package inject;

import android.content.Context;

import app.core.InjectingContextWrapper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * An injector answering through two hooks, one for named and one for unnamed requests. What the
 * hooks leave unanswered goes to the parent; at the root, a request for a Context gets the
 * requester's own context.
 */
public abstract class BaseInjector implements ParentInjector {

	/**
	 * Null at the root of a chain, for example when built from a context whose wrapper chain
	 * carries no injector.
	 */
	private final ParentInjector parent;
	private final Context context;

	/**
	 * The parent is the injector the context already carries, if any.
	 */
	protected BaseInjector(Context context) {
		this(ParentInjector.find(context), context);
	}

	protected BaseInjector(ParentInjector parent) {
		// The context used is the parent's already wrapped one, so this injector's wrapper sits
		// over the parent's.
		this(parent, parent.getContext());
	}

	private BaseInjector(ParentInjector parent, Context context) {
		this.parent = parent;
		// Because of this wrap, getContext never returns the context passed in, and a child's
		// context wraps the contexts of all its ancestors.
		this.context = new InjectingContextWrapper(context, this);
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public ParentInjector getParent() {
		return parent;
	}

	@Override
	public Object getValue(Object target, Class type, Annotation bindingAnnotation, Annotation sourceAnnotation) {
		// this is the requester, so a Context fallback reached at the root still returns this
		// injector's context.
		return lookup(this, target, type, nameOf(sourceAnnotation));
	}

	/**
	 * Supplies a value requested under a name, or null.
	 */
	protected Object resolveNamed(ParentInjector requester, Object target, Class type, String name) {
		return null;
	}

	/**
	 * Supplies a value requested by type alone, or null.
	 */
	protected Object resolve(ParentInjector requester, Object target, Class type) {
		return null;
	}

	private Object lookup(ParentInjector requester, Object target, Class type, String name) {
		// A hook answering null counts as no answer, so a null value can never be supplied and the
		// request always moves on to the parent.
		Object value = name == null ? resolve(requester, target, type) : resolveNamed(requester, target, type, name);
		if (value != null) {
			return value;
		}
		if (parent != null) {
			// Every injector in a chain is a BaseInjector; the requester travels up with the request.
			return ((BaseInjector) parent).lookup(requester, target, type, name);
		}
		// Example: an unnamed Context request on a child whose hooks answer nothing reaches the
		// root and gets the child's context, not the root's; only the exact Context class matches.
		if (name == null && type == Context.class) {
			return requester.getContext();
		}
		return null;
	}

	/**
	 * The value() of the naming annotation, such as @Described("adFree"); null for none or an
	 * empty value.
	 */
	private static String nameOf(Annotation sourceAnnotation) {
		if (sourceAnnotation == null) {
			return null;
		}
		try {
			Method value = sourceAnnotation.annotationType().getMethod("value");
			Object name = value.invoke(sourceAnnotation);
			// An empty name counts as none, so the request goes to resolve instead of
			// resolveNamed.
			return name == null || "".equals(name) ? null : name.toString();
		} catch (ReflectiveOperationException e) {
			// Thrown when the annotation type has no value() method or calling it fails.
			throw new IllegalArgumentException("No value() on " + sourceAnnotation, e);
		}
	}
}
