/*
 * Keeps the flow's back history as a stack of entries, each pairing a FlowLocation with its own
 * state Bundle. The newest entry is the deque's last element: push, pop and peek work there, and
 * iteration runs newest-first. The stack parcels entry by entry, oldest first, and unparceling
 * appends in that same order, so the stack comes back unchanged.
 */
package com.mimevel.flow;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

/**
 * A stack of flow locations representing the history from which the user decides whether to go back
 * or not.
 * <p/>
 * Each location has a unique state associated for each stack entry.
 */
class BackStack implements Parcelable, Iterable<BackStack.Entry> {
    /**
     * A ClassLoaderCreator, so entries are read with the caller's class loader; without one, the
     * constructor falls back to this class's loader.
     */
    public static final Parcelable.Creator<BackStack> CREATOR = new Parcelable.ClassLoaderCreator<BackStack>() {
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

    private Deque<Entry> entries = new ArrayDeque<>();

    public BackStack() {
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public int size() {
        return entries.size();
    }

    public Entry push(FlowLocation location) {
        Entry entry = new Entry(location);
        entries.addLast(entry);
        return entry;
    }

    /**
     * removeLast throws NoSuchElementException on an empty stack, whereas peek returns null, so
     * callers must check isEmpty before popping.
     */
    public Entry pop() {
        return entries.removeLast();
    }

    public Entry peek() {
        return entries.isEmpty() ? null : entries.getLast();
    }

    /**
     * Newest-first, the opposite of toString and writeToParcel, which walk oldest-first.
     */
    @Override
    public Iterator<Entry> iterator() {
        return entries.descendingIterator();
    }

    public void clear() {
        entries.clear();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count goes first so the constructor knows how many entries to read back.
        dest.writeInt(entries.size());
        for (Entry e : entries) {
            dest.writeParcelable(e, 0);
        }
    }

    BackStack(Parcel source, ClassLoader loader) {
        if (loader == null) loader = BackStack.class.getClassLoader();
        int count = source.readInt();
        for (int i = 0; i < count; i++) {
            Entry entry = source.readParcelable(loader);
            entries.addLast(entry);
        }
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        boolean first = true;
        for (Entry entry : entries) {
            if (!first) result.append(", ");
            result.append(entry.getLocation());
            first = false;
        }
        result.append("]");
        return result.toString();
    }

    /**
     * Every push creates a fresh Bundle, so two entries for the same location keep separate state;
     * getState hands out that live Bundle for callers to fill in place.
     */
    public static final class Entry implements Parcelable {
        private final FlowLocation location;

        private final Bundle state;

        Entry(FlowLocation location) {
            this.location = location;
            this.state = new Bundle();
        }

        Entry(Parcel source, ClassLoader loader) {
            // The location travels wrapped by FlowLocation.toParcelable and is unwrapped here; it
            // must be read before the Bundle, matching writeToParcel.
            this.location = FlowLocation.fromParcelable(source.readParcelable(loader));
            this.state = source.readBundle(loader);
        }

        public FlowLocation getLocation() {
            return location;
        }

        public Bundle getState() {
            return state;
        }

        @Override
        public String toString() {
            return "Entry{" +
                    "location=" + location +
                    ", state=" + state +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(FlowLocation.toParcelable(location), 0);
            dest.writeBundle(state);
        }

        public static final Parcelable.Creator<BackStack.Entry> CREATOR = new Parcelable.ClassLoaderCreator<BackStack.Entry>() {
            @Override
            public Entry createFromParcel(Parcel source) {
                return new Entry(source, null);
            }

            @Override
            public Entry createFromParcel(Parcel source, ClassLoader loader) {
                return new Entry(source, loader);
            }

            @Override
            public Entry[] newArray(int size) {
                return new Entry[size];
            }
        };
    }
}
