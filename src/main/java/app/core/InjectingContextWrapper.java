/*
 * Carries a ParentInjector alongside a context. Wrapping an existing InjectingContextWrapper uses
 * that wrapper's base context, so wrappers do not stack and the new injector takes over.
 */
package app.core;

import android.content.Context;
import android.content.ContextWrapper;

import inject.ParentInjector;

public class InjectingContextWrapper extends ContextWrapper {
	
	private final ParentInjector injector;

	public InjectingContextWrapper(Context base, ParentInjector injector) {
		super((base instanceof InjectingContextWrapper) ? ((InjectingContextWrapper) base).getBaseContext() : base);
		this.injector = injector;
	}

	public ParentInjector getInjector() {
		return injector;
	}

}
