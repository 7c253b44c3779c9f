/*
 * Collects any objects in insertion order, and on notifyChanged calls onChanged on those that are
 * ChangeListeners, skipping the rest.
 */
package com.mimevel.mvp.util;

import android.content.Context;

import com.mimevel.core.ChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The objects a host hands its screen controller; those that are ChangeListeners are told each
 * time the controller changes the screen.
 */
public class ListenerSet {
    private final List<Object> members = new ArrayList<>();

    /**
     * The set belongs to the given host; it keeps no reference to it.
     */
    public ListenerSet(Context context) {
    }

    public void add(Object member) {
        // Duplicates are not filtered, so a member added twice is told twice.
        members.add(member);
    }

    public void notifyChanged() {
        for (Object member : members) {
            if (member instanceof ChangeListener) {
                ((ChangeListener) member).onChanged();
            }
        }
    }
}
