/*
 * Describes a ConfirmStartDialog and stores the flag under "start", the key that dialog reads and
 * passes to its handler on OK.
 */
package com.mimevel.screen;

import app.dialog.SuppliedLocation;

public final class StartDialogBuilder extends SuppliedLocation {
    public StartDialogBuilder(boolean manual) {
        super(ConfirmStartDialog::new);
        putBoolean("start", manual);
    }
}
