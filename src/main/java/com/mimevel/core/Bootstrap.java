/*
 * Keeps the middle launcher's start-up call as an empty step; calling initialize changes nothing.
 */
package com.mimevel.core;

/**
 * The middle launcher's start-up step. The start-up library is initialised by
 * com.mimevel.Application's static block (bootstrap.Bootstrap), so nothing is left to do here.
 */
public final class Bootstrap {
    private Bootstrap() {
    }

    public static void initialize() {
    }
}
