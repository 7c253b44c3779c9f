/*
 * Keeps one DialogManagerImpl per screen config and saves or restores their dialog state as a
 * whole. saveState stores each manager that has state under paired keys "loc"+i and "ds"+i with
 * consecutive indices. restoreState reads the pairs from index 0 upward, passing each state to the
 * registered manager or holding it as pending. A pending state is applied when a manager for that
 * config registers later.
 */
package app.dialog;

import android.os.Bundle;

import app.mvp.ScreenConfig;

import flow.Location;

import java.util.HashMap;
import java.util.Map;

class DialogManagerRegistry {

    private static final logging.Logger LOG = logging.LoggerFactory.getLogger("DialogManagers");

    /**
     * Managers are keyed by ScreenConfig equality, so two configs that compare equal share one
     * slot.
     */
    private final Map<ScreenConfig, DialogManagerImpl> managers = new HashMap<>();
    /**
     * This map is created only when a restored state arrives before its manager. A state is
     * removed from it once it has been applied.
     */
    private Map<ScreenConfig, Bundle> pendingStates;

    public void register(DialogManagerImpl dgm) {
        ScreenConfig location = dgm.getLocation();
        LOG.debug("register({})", location);
        // A second manager for an equal config is rejected rather than replacing the first.
        if (managers.containsKey(location)) {
            throw new IllegalStateException("Location " + location + " already has a dialog manager - consider overwriting Location.equals");
        }
        managers.put(location, dgm);
        if (pendingStates != null && pendingStates.containsKey(location)) {
            dgm.restoreState(pendingStates.remove(location));
        }
    }

    public void restoreState(Bundle state) {
        if (state == null) {
            return;
        }
        int index = 0;
        ScreenConfig location;
        // The loop stops at the first index for which Location.fromParcelable yields null.
        while ((location = (ScreenConfig) Location.fromParcelable(state.getParcelable("loc" + index))) != null) {
            Bundle locationState = state.getBundle("ds" + index);
            DialogManagerImpl dgm = managers.get(location);
            if (dgm == null) {
                if (pendingStates == null) {
                    pendingStates = new HashMap<>();
                }
                pendingStates.put(location, locationState);
            } else {
                dgm.restoreState(locationState);
            }
            index++;
        }
    }

    public Bundle saveState() {
        // This stays null when no manager has dialogs. Indices are counted only over managers that
        // have state, so with two of three managers showing dialogs the keys are loc0/ds0 and
        // loc1/ds1 with no gap.
        Bundle state = null;
        int index = 0;
        for (Map.Entry<ScreenConfig, DialogManagerImpl> entry : managers.entrySet()) {
            DialogManagerImpl dgm = entry.getValue();
            Bundle locationState = dgm.saveState();
            if (locationState != null) {
                if (state == null) {
                    state = new Bundle();
                }
                state.putParcelable("loc" + index, Location.toParcelable(entry.getKey()));
                state.putBundle("ds" + index, locationState);
                index++;
            }
        }
        return state;
    }

    /**
     * Unregistering leaves any pending state for this config in place.
     */
    public void unregister(DialogManagerImpl dgm) {
        ScreenConfig location = dgm.getLocation();
        LOG.debug("unregister({})", location);
        managers.remove(location);
    }

}
