/*
 * Dismisses a Snackbar when the observed lifecycle owner is destroyed, so the Snackbar does not
 * stay shown after its screen goes away. Every other lifecycle callback passes through to the
 * interface's empty default, so those events have no effect.
 */
package com.mimevel.screen;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.snackbar.Snackbar;

class MainNavigationPresenter$1 implements DefaultLifecycleObserver {

    final MainNavigationPresenter presenter;
    /**
     * The Snackbar is held until onDestroy. Dismissing it there is the only work this observer
     * does.
     */
    final Snackbar snackbar;

    MainNavigationPresenter$1(MainNavigationPresenter presenter, Snackbar snackbar) {
        this.presenter = presenter;
        this.snackbar = snackbar;
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // After onDestroy the owner sends no more events, so this is the last point where the
        // Snackbar can be removed.
        snackbar.dismiss();
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }
}
