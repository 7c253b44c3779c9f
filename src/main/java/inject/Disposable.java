/*
 * A single release hook; dispose takes no arguments and returns nothing, so any cleanup state
 * lives in the value itself.
 */
package inject;

/**
 * An injected value that is released when the object it was injected into is destroyed.
 */
public interface Disposable {
	void dispose();
}
