/*
 * Holds one activity result so it can be delivered later through
 * ScreenManager.dispatchActivityResult. Each accept call delivers to one listener, and an argument
 * that is not an ActivityResultListener fails the cast with ClassCastException.
 */
package app.dialog;

import android.content.Intent;

/**
 * Carries one activity result to the ActivityResultListener given to accept.
 */
public final class ActivityResultCallback implements ScreenManager.Callback {
    public final int requestCode;
    public final int resultCode;
    public final Intent data;

    public ActivityResultCallback(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public final void accept(Object o) {
        int request = this.requestCode;
        int result = this.resultCode;
        Intent intent = this.data;
        ScreenManager.dispatchActivityResult(request, result, intent, (ActivityResultListener) o);
    }
}
