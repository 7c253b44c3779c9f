package com.mimevel.util;

import android.content.BroadcastReceiver;

/**
 * Lifecycle observer for a receiver registered on activity. Both fields must be set before it is
 * added.
 */
class SystemUtil$2 implements androidx.lifecycle.c_2 {

    androidx.appcompat.app.c_2 activity;
    BroadcastReceiver receiver;

    @Override
    public void a(androidx.lifecycle.n_2 owner) {
        androidx.lifecycle.b_2.d(this, owner);
    }

    @Override
    public void b(androidx.lifecycle.n_2 owner) {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this must run once per registration.
        activity.unregisterReceiver(receiver);
    }

    @Override
    public void c(androidx.lifecycle.n_2 owner) {
        androidx.lifecycle.b_2.a(this, owner);
    }

    @Override
    public void e(androidx.lifecycle.n_2 owner) {
        androidx.lifecycle.b_2.c(this, owner);
    }

    @Override
    public void g(androidx.lifecycle.n_2 owner) {
        androidx.lifecycle.b_2.e(this, owner);
    }

    @Override
    public void h(androidx.lifecycle.n_2 owner) {
        androidx.lifecycle.b_2.f(this, owner);
    }
}
