package com.mimevel.screen;

import app.dialog.SuppliedLocation;

/**
 * Opens Mimevel3Dialog, with the flag stored under the "manual" key.
 */
public class ManualFragmentBuilder extends SuppliedLocation {
    public ManualFragmentBuilder(boolean nextLaunch) {
        super(Mimevel3Dialog::new);
        putBoolean("manual", nextLaunch);
    }
}
