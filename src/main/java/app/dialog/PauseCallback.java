/*
 * Casts its argument to ActivityStateListener and calls onActivityStarted; an object that is not a
 * listener throws ClassCastException.
 */
package app.dialog;

/**
 * Tells an ActivityStateListener that the activity has started.
 */
public final class PauseCallback implements ScreenManager.Callback {
    @Override
    public final void accept(Object o) {
        ((ActivityStateListener) o).onActivityStarted();
    }
}
