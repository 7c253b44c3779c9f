/*
 * A ScreenManager.Callback that casts its argument to DestroyListener, so any other object throws
 * ClassCastException.
 */
package app.dialog;

/**
 * Tells a DestroyListener that the activity is destroyed.
 */
public final class DestroyCallback implements ScreenManager.Callback {
    @Override
    public final void accept(Object o) {
        ((DestroyListener) o).onActivityDestroyed();
    }
}
