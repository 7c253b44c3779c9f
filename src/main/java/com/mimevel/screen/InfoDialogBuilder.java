/*
 * Describes an AboutDialogFragment that is created through its no-argument constructor and given
 * no arguments.
 */
package com.mimevel.screen;

import app.dialog.SuppliedLocation;

public class InfoDialogBuilder extends SuppliedLocation {
    public InfoDialogBuilder() {
        super(AboutDialogFragment::new);
    }
}
