/*
 * Opens the shared app database on construction by asking for its instance; close leaves it open.
 */
package com.mimevel.db;

import android.content.Context;

import data.Database;

/**
 * The middle version's handle on the app's database (data.Database), which it opens.
 */
public class DatabaseHelper {

    public DatabaseHelper(Context context) {
        Database.getInstance(context);
    }

    /**
     * The database is the one instance all screens share, so the host leaves it open for them.
     */
    public void close() {
    }
}
