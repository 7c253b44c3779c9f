/*
 * Unregisters a BroadcastReceiver from an activity when the observed lifecycle owner is destroyed.
 * The other callbacks fall through to their empty defaults.
 */
package com.mimevel.util;

import android.content.BroadcastReceiver;

class SystemUtil$2 implements androidx.lifecycle.DefaultLifecycleObserver {

    /**
     * There is no constructor, so this field and the receiver must be assigned before the owner is
     * destroyed; otherwise onDestroy fails with a null dereference.
     */
    androidx.appcompat.app.AppCompatActivity activity;
    BroadcastReceiver receiver;

    @Override
    public void onResume(androidx.lifecycle.LifecycleOwner owner) {
        androidx.lifecycle.DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onDestroy(androidx.lifecycle.LifecycleOwner owner) {
        // The receiver must already be registered on this same activity. Android throws
        // IllegalArgumentException when asked to unregister a receiver it does not know.
        activity.unregisterReceiver(receiver);
    }

    @Override
    public void onCreate(androidx.lifecycle.LifecycleOwner owner) {
        androidx.lifecycle.DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onPause(androidx.lifecycle.LifecycleOwner owner) {
        androidx.lifecycle.DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onStart(androidx.lifecycle.LifecycleOwner owner) {
        androidx.lifecycle.DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onStop(androidx.lifecycle.LifecycleOwner owner) {
        androidx.lifecycle.DefaultLifecycleObserver.super.onStop(owner);
    }
}
