/*
 * Defines the chain every injector forms. getParent links upward, getContext hands out a context
 * carrying the injector, and find recovers the nearest injector from any context by unwrapping it.
 */
package inject;

import android.content.Context;
import android.content.ContextWrapper;

import app.core.InjectingContextWrapper;

import java.lang.annotation.Annotation;

/**
 * A source of values for @Inject fields. Each injector asks its parent for what it cannot supply
 * itself, and hands out a Context that carries it, so code holding only that Context can find it
 * again.
 */
public interface ParentInjector {

	/**
	 * The injector carried by an InjectingContextWrapper in the given context's wrapper chain, or
	 * null if there is none.
	 */
	static ParentInjector find(Context context) {
		// Walks getBaseContext inward from the outermost wrapper, so the first
		// InjectingContextWrapper met from outside wins. A context that is no ContextWrapper ends
		// the walk with null.
		while (context instanceof ContextWrapper) {
			if (context instanceof InjectingContextWrapper) {
				return ((InjectingContextWrapper) context).getInjector();
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	Context getContext();

	ParentInjector getParent();

	/**
	 * The value for a field of the given type on target. sourceAnnotation, when present, names the
	 * binding through its value(); bindingAnnotation is the field's binding qualifier, if any.
	 * Returns null when nothing in the chain supplies the value.
	 */
	Object getValue(Object target, Class type, Annotation bindingAnnotation, Annotation sourceAnnotation);
}
