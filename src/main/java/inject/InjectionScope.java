/*
 * Narrows Injector.addTyped to a bind that returns InjectionScope, so calls chain.
 */
package inject;

/**
 * The injector of one screen: values bound here by type answer before those of the parent.
 */
public class InjectionScope extends Injector {

	public InjectionScope(ParentInjector parent) {
		super(parent);
	}

	/**
	 * The type check of addTyped applies, so a value that is not an instance of type throws
	 * IllegalArgumentException.
	 */
	public InjectionScope bind(Class type, Object value) {
		addTyped(type, value);
		return this;
	}
}
