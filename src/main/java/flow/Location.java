package flow;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Represents a location in an app, like a screen or a dialog. Each location carries a state
 * bundle that is kept when the location is parceled.
 *
 * By default two locations are equal when they are of the same class, and {@link #toString()}
 * returns the simple class name; subclasses may override these.
 */
public abstract class Location {
    /**
     * Package-private so that ParcelableLocation.toLocation can swap in the restored bundle after
     * construction.
     */
    Bundle state = new Bundle();

    protected Location() {
    }

    private boolean isSameClass(Object obj) {
        if (obj == null)
            return false;
        // Requires the exact class. A subclass instance never equals an instance of its parent.
        return getClass() == obj.getClass();
    }

    public static Location fromParcelable(Parcelable parcelable) {
        if (parcelable == null)
            return null;
        // Assumes the parcelable came from toParcelable. Any other type throws ClassCastException.
        ParcelableLocation pl = (ParcelableLocation) parcelable;
        return pl.toLocation();
    }

    private static String describeClass(Object obj) {
        Class<?> c = obj.getClass();
        String simpleName = c.getSimpleName();
        if (c.isMemberClass()) {
            // A nested class Screens.Home prints as "Screens.Home" rather than "Home".
            simpleName = c.getDeclaringClass().getSimpleName() + '.' + simpleName;
        }
        return simpleName;
    }

    public static Parcelable toParcelable(Location location) {
        // Only the class name and the state bundle are kept. Other fields are rebuilt by a
        // constructor on restore, so any values they held are lost.
        return location == null ? null : new ParcelableLocation(location.getClass().getName(), location.state);
    }

    /**
     * Get the state bundle associated with this location. It is written out together with
     * the location when parceled.
     */
    public Bundle getState() {
        return state;
    }

    protected final void putBoolean(String key, boolean value) {
        state.putBoolean(key, value);
    }

    @Override
    public boolean equals(Object obj) {
        return isSameClass(obj);
    }

    protected final void putInt(String key, int value) {
        state.putInt(key, value);
    }

    protected final void putLong(String key, long value) {
        state.putLong(key, value);
    }

    protected final void putParcelable(String key, Parcelable parcelable) {
        state.putParcelable(key, parcelable);
    }

    @Override
    public int hashCode() {
        // Matches equals: instances of the same class always share a hash.
        return getClass().hashCode();
    }

    protected final void putSerializable(String key, Serializable serializable) {
        state.putSerializable(key, serializable);
    }

    protected final void putString(String key, String value) {
        state.putString(key, value);
    }

    @Override
    public String toString() {
        return describeClass(this);
    }
}
