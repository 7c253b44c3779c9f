/*
 * Holds one permission result so it can be delivered later through
 * ScreenManager.dispatchPermissionsResult, one listener per accept call. The arrays are stored as
 * given, not copied. A non-PermissionResultListener argument throws ClassCastException.
 */
package app.dialog;

/**
 * Carries one permission result to the PermissionResultListener given to accept.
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
        ScreenManager.dispatchPermissionsResult(code, requested, results, (PermissionResultListener) o);
    }
}
