package app.dialog;

import androidx.appcompat.app.E_2;

/**
 * Carries one permission result. accept passes o to E_2.a, then calls
 * ScreenManager.dispatchPermissionsResult with these values and null as the last argument.
 */
public final class PermissionResultCallback implements ScreenManager.Callback {
    public final int requestCode;
    public final String[] permissions;
    public final int[] grantResults;

    public PermissionResultCallback(int requestCode, String[] permissions, int[] grantResults) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    @Override
    public final void accept(Object o) {
        int code = this.requestCode;
        String[] requested = this.permissions;
        int[] results = this.grantResults;
        E_2.a(o);
        ScreenManager.dispatchPermissionsResult(code, requested, results, null);
    }
}
