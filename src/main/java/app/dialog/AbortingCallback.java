package app.dialog;

import androidx.appcompat.app.E_2;

/**
 * accept passes o to E_2.a, then always ends with a NullPointerException from throw null.
 */
public final class AbortingCallback implements ScreenManager.Callback {
    @Override
    public final void accept(Object o) {
        E_2.a(o);
        throw null;
    }
}
