package app.mvp;

import flow.Direction;
import flow.FlowManager;
import flow.Location;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * Base class for flow delegates. Holds a {@link FlowManager} and offers callbacks that
 * subclasses can override:
 * <ul>
 *         <li>{@link #onCreate()}</li>
 *         <li>{@link #onEnter(ScreenConfig, Direction)}</li>
 *         <li>{@link #onSaveState(Bundle)}</li>
 *         <li>{@link #onRestoreState(Bundle, ClassLoader)}</li>
 *         <li>{@link #onBackPressed(Location)}</li>
 *         <li>{@link #onExit(ScreenConfig, Direction)}</li>
 *         <li>{@link #onRequestPermissionsResult(int, String[], int[])}</li>
 * </ul>
 */
public class FlowDelegate {

    protected FlowManager flowManager;

    protected void onRequestPermissionsResult(int request, String[] permissions, int[] result) {}

    protected void onCreate() {}

    protected void onEnter(ScreenConfig to, Direction direction) {}

    protected void onSaveState(Bundle state) {}

    protected void onRestoreState(Bundle state, ClassLoader loader) {}

    /**
     * Goes back in the flow when possible, otherwise returns false so the caller handles the
     * press. The to argument is not read here.
     */
    protected boolean onBackPressed(Location to) {
        if (flowManager.canGoBack()) {
            flowManager.goBack();
            return true;
        }

        return false;
    }

    protected void onExit(ScreenConfig from, Direction direction) {}

    /**
     * Expects the Bundle built by saveState. The flow manager is restored before onRestoreState,
     * so that callback sees the restored manager.
     */
    final void restoreState(Parcelable bundle, ClassLoader loader) {
        Bundle bnd = (Bundle) bundle;
        // This key must match the one written in saveState.
        flowManager.restoreState(bnd.getParcelable("fn:flowManager"), loader);
        onRestoreState(bnd, loader);
    }

    final Parcelable saveState() {
        Bundle bnd = new Bundle();
        // onSaveState runs after this put, so a subclass must not write "fn:flowManager" or it
        // replaces the flow state.
        bnd.putParcelable("fn:flowManager", flowManager.saveState());
        onSaveState(bnd);
        BundleUtils.addExtras(bnd);
        return bnd;
    }
}
