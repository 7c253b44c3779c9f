package com.mimevel.screen;

import androidx.lifecycle.c_2;
import androidx.lifecycle.n_2;

import com.google.android.material.snackbar.Snackbar;

/**
 * Lifecycle observer registered by onPurchaseStateChanged, holding the snackbar it was created
 * for.
 */
class MainNavigationPresenter$1 implements c_2 {

    final MainNavigationPresenter presenter;
    final Snackbar snackbar;

    MainNavigationPresenter$1(MainNavigationPresenter presenter, Snackbar snackbar) {
        this.presenter = presenter;
        this.snackbar = snackbar;
    }

    @Override
    public void a(n_2 owner) {
        androidx.lifecycle.b_2.d(this, owner);
    }

    @Override
    public void b(n_2 owner) {
        // Only this callback acts on the snackbar; the others pass this observer and the owner to
        // static helpers.
        snackbar.z();
    }

    @Override
    public void c(n_2 owner) {
        androidx.lifecycle.b_2.a(this, owner);
    }

    @Override
    public void e(n_2 owner) {
        androidx.lifecycle.b_2.c(this, owner);
    }

    @Override
    public void g(n_2 owner) {
        androidx.lifecycle.b_2.e(this, owner);
    }

    @Override
    public void h(n_2 owner) {
        androidx.lifecycle.b_2.f(this, owner);
    }
}
