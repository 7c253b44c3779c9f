/*
 * Casts its argument to ActivityStateListener and calls onActivityStopped; an object that is not a
 * listener throws ClassCastException.
 */
package app.dialog;

/**
 * Tells an ActivityStateListener that the activity has stopped.
 */
public final class StopCallback implements ScreenManager.Callback {
    @Override
    public final void accept(Object o) {
        ((ActivityStateListener) o).onActivityStopped();
    }
}
