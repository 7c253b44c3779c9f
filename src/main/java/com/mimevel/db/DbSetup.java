/*
 * Keeps the middle launcher's database step as a call that does nothing.
 */
package com.mimevel.db;

/**
 * The middle launcher's database step. The app's database (data.Database) opens on first use,
 * so nothing is left to prepare here.
 */
public final class DbSetup {
    private DbSetup() {
    }

    public static void initialize() {
    }
}
