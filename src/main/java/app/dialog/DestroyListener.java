/*
 * A single callback with no arguments, delivered through DestroyCallback.
 */
package app.dialog;

/**
 * A presenter implementing this hears that the activity is being destroyed, before its screen is
 * torn down.
 */
public interface DestroyListener {
	void onActivityDestroyed();
}
