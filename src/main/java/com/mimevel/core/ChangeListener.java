/*
 * Lets a ListenerSet member hear that the controller changed screens.
 */
package com.mimevel.core;

/**
 * Told that the screens of the flow have changed.
 */
public interface ChangeListener {
    void onChanged();
}
