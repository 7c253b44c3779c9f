/*
 * Ties a snackbar to a lifecycle so it is dismissed when the owner is destroyed;
 * MainNavigationPresenter registers one for its indefinite update snackbar.
 */
package com.mimevel.screen;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.snackbar.Snackbar;

class SnackbarLifecycleObserver implements DefaultLifecycleObserver {
    final MainNavigationPresenter presenter;

    final Snackbar snackbar;

    SnackbarLifecycleObserver(MainNavigationPresenter presenterArg, Snackbar snackbarArg) {
        this.presenter = presenterArg;
        this.snackbar = snackbarArg;
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        this.snackbar.dismiss();
    }
}
