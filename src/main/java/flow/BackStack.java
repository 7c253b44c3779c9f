/*
 * Keeps navigation history in a deque whose tail is the top: push, pop and peek all work on the
 * tail, while iteration walks from the top down. Each entry pairs a Location with its own Bundle
 * that the entry hands out for saving state. Parceling writes the entry count and then each entry
 * from bottom to top, and the parcel constructor appends them in that order, so the stack comes
 * back unchanged.
 */
package flow;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

/**
 * A stack of entries, each holding a {@link flow.Location} and a bundle to save state into.
 */
class BackStack implements Parcelable, Iterable<BackStack.BackStackEntry> {
    /**
     * The head is the bottom of the stack and the tail the top.
     */
    private final Deque<BackStackEntry> entries = new ArrayDeque<>();

    /**
     * Creates an empty stack.
     */
    BackStack() {
    }

    /**
     * Copy constructor; each entry gets its own copy of the state bundle.
     */
    BackStack(BackStack other) {
        // Walks bottom to top and appends, so the copy keeps the same order; Location objects are
        // shared, but each entry gets a new Bundle, so keys put into the copy's bundles do not
        // appear in the original's.
        for (BackStackEntry e : other.entries) {
            entries.add(new BackStackEntry(e));
        }
    }

    /**
     * Deserialization constructor.
     */
    BackStack(Parcel source, ClassLoader classLoader) {
        // The one-argument createFromParcel passes null; falling back to this class's loader gives
        // readParcelable a loader to find entry classes with.
        if (classLoader == null) {
            classLoader = BackStack.class.getClassLoader();
        }
        // Reads the count that writeToParcel wrote first, then appends entries bottom first, so
        // the last one read ends up at the tail as the top.
        int size = source.readInt();
        for (int i = 0; i < size; i++) {
            entries.addLast(source.readParcelable(classLoader));
        }
    }

    /**
     * Clears all locations.
     */
    public void clear() {
        entries.clear();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns true if this container contains no items.
     */
    public boolean isEmpty() {
        return entries.isEmpty();
    }

    @Override
    public Iterator<BackStackEntry> iterator() {
        // Iteration runs top down, unlike toString and writeToParcel, which walk the deque bottom
        // to top.
        return entries.descendingIterator();
    }

    /**
     * Removes the last location from the top of this back stack.
     */
    public BackStackEntry pop() {
        // On an empty stack this throws; FlowManager checks the size before popping in goBackBy
        // and replaceTopWithDirection.
        return entries.removeLast();
    }

    /**
     * Adds a new location to the top of this back stack.
     */
    public BackStackEntry push(Location location) {
        BackStackEntry entry = new BackStackEntry(location);
        entries.addLast(entry);
        return entry;
    }

    /**
     * Retrieves, but does not remove, the last location in this back stack; null if empty.
     */
    public BackStackEntry peek() {
        // The empty check turns getLast's exception into null, which FlowManager.push passes to
        // saveFrom when there is nothing to save.
        return entries.isEmpty() ? null : entries.getLast();
    }

    /**
     * The size of the stack.
     */
    public int size() {
        return entries.size();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        boolean first = true;
        b.append("[");
        for (BackStackEntry entry : entries) {
            if (!first) {
                b.append(", ");
            }
            first = false;
            // Prints bottom to top; pushing locations A and then B gives "[A, B]".
            b.append(entry.getLocation());
        }
        b.append("]");
        return b.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(entries.size());
        // Bottom-to-top order matches the reader's addLast, so the top is written last.
        for (BackStackEntry entry : entries) {
            dest.writeParcelable(entry, 0);
        }
    }

    /**
     * The loader-taking variant lets the platform pass a class loader for nested classes; the
     * plain variant passes null, which the constructor replaces.
     */
    public static final Creator<BackStack> CREATOR = new ClassLoaderCreator<BackStack>() {
        @Override
        public BackStack createFromParcel(Parcel source) {
            return new BackStack(source, null);
        }

        @Override
        public BackStack createFromParcel(Parcel source, ClassLoader loader) {
            return new BackStack(source, loader);
        }

        @Override
        public BackStack[] newArray(int size) {
            return new BackStack[size];
        }
    };

    /**
     * The location is fixed, but the Bundle is mutable and handed out by getState, so Transition
     * and FlowManager's listener write into it directly.
     */
    public static final class BackStackEntry implements Parcelable {
        private final Location location;
        private final Bundle state;

        BackStackEntry(Location location) {
            this.location = location;
            this.state = new Bundle();
        }

        BackStackEntry(BackStackEntry other) {
            this.location = other.location;
            this.state = new Bundle(other.state);
        }

        /**
         * Deserialization constructor.
         */
        BackStackEntry(Parcel source, ClassLoader classLoader) {
            // Reads in the order writeToParcel wrote: the location in its parcelable form first,
            // then the state bundle.
            this.location =
                    Location.fromParcelable(source.readParcelable(classLoader));
            this.state = source.readBundle(classLoader);
        }

        public Location getLocation() {
            return location;
        }

        public Bundle getState() {
            return state;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "Entry{location=" + location + ", state=" + state + '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // toParcelable stores the Location's class name and its own bundle; the entry's state
            // bundle is written separately after it.
            dest.writeParcelable(Location.toParcelable(location), 0);
            dest.writeBundle(state);
        }

        public static final Creator<BackStackEntry> CREATOR = new ClassLoaderCreator<BackStackEntry>() {
            @Override
            public BackStackEntry createFromParcel(Parcel source) {
                return new BackStackEntry(source, null);
            }

            @Override
            public BackStackEntry createFromParcel(Parcel source, ClassLoader loader) {
                return new BackStackEntry(source, loader);
            }

            @Override
            public BackStackEntry[] newArray(int size) {
                return new BackStackEntry[size];
            }
        };
    }
}
