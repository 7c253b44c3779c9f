package app.dialog;

import android.content.Intent;

import androidx.appcompat.app.E_2;

/**
 * Carries one activity result. accept passes o to E_2.a, then calls
 * ScreenManager.notifyActivityResult with null as the last argument.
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
        E_2.a(o);
        ScreenManager.notifyActivityResult(request, result, intent, null);
    }
}
