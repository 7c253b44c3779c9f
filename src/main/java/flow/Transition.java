/*
 * Describes one navigation step: a direction, the location and bundle being opened and, where
 * there is one, the location and bundle being left. FlowManager creates one per operation, fills
 * it with openFrom and, on push, saveFrom, and merge collapses a bulk run into one. The bundles
 * are the back stack entries' own objects, so writing into them changes the stored state.
 */
package flow;

import android.os.Bundle;

import java.util.Objects;

import java.util.List;

import logging.LoggerFactory;
import logging.Logger;

/**
 * Represents a navigation from one location to another in an app. The concept of the
 * transition allows for collapsing multiple intermediary steps into a single step.
 */
public final class Transition {
    private static final Logger log = LoggerFactory.getLogger("Transition");

    private final Direction direction;

    private Location saveLocation;
    private Bundle saveState;

    private Location openLocation;
    private Bundle openState;

    Transition(Direction direction) {
        this.direction = direction;
    }

    /**
     * An empty list gives null and a single transition is returned as is; otherwise, for push A→B
     * then push B→C, the result saves A, opens C and takes the last direction.
     */
    static Transition merge(List<Transition> transitions) {
        if (transitions.isEmpty()) {
            return null;
        }
        if (transitions.size() == 1) {
            return transitions.get(0);
        }
        Transition first = transitions.get(0);
        Transition last = transitions.get(transitions.size() - 1);

        Transition merged = new Transition(last.direction);
        merged.openLocation = last.openLocation;
        merged.openState = last.openState;
        merged.saveLocation = first.saveLocation;
        merged.saveState = first.saveState;
        return merged;
    }

    public Direction getDirection() {
        return direction;
    }

    /**
     * Never null.
     */
    public Location getOpenLocation() {
        return openLocation;
    }

    /**
     * Never null.
     */
    public Bundle getOpenState() {
        return openState;
    }

    /**
     * May be null.
     */
    public Location getSaveLocation() {
        return saveLocation;
    }

    /**
     * Clears the save-state bundle and returns it. Requires a save location to be present.
     */
    public Bundle consumeSaveState() {
        // saveState is the entry's own bundle, so clearing it empties the stored state before the
        // caller refills it.
        saveState.clear();
        return saveState;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || Transition.class != other.getClass()) {
            return false;
        }
        Transition that = (Transition) other;
        if (!this.direction.equals(that.direction)) {
            return false;
        }
        // openLocation is dereferenced directly, while saveLocation may be null and goes through
        // Objects.equals.
        if (!this.openLocation.equals(that.openLocation)) {
            return false;
        }
        if (!Objects.equals(this.saveLocation, that.saveLocation)) {
            return false;
        }
        // The open/save state bundles are not compared.
        return true;
    }

    /**
     * The bundle is kept by reference; FlowManager calls this only after a push or a size check,
     * so the entry is not null.
     */
    void openFrom(BackStack.BackStackEntry to) {
        log.debug("open {}", to.getLocation());
        openLocation = to.getLocation();
        openState = to.getState();
    }

    void saveFrom(BackStack.BackStackEntry from) {
        // A null entry is allowed: a push onto an empty stack has nothing to save, so saveLocation
        // stays null.
        if (from != null) {
            log.debug("save {}", from.getLocation());
            saveLocation = from.getLocation();
            saveState = from.getState();
        }
    }

    @Override
    public int hashCode() {
        // Uses only the direction and the open location, matching equals, which ignores the
        // bundles and may ignore the save location.
        return direction.hashCode() * 31 + openLocation.hashCode();
    }

    @Override
    public String toString() {
        return "Transition{" +
                "direction=" + direction +
                ", saveLocation=" + saveLocation +
                ", openLocation=" + openLocation +
                '}';
    }
}
