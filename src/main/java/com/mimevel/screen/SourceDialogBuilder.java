/*
 * Describes a ConfirmDeleteDialog and stores the source under "sourceId", the key that dialog
 * reads and passes to its handler.
 */
package com.mimevel.screen;

import app.dialog.SuppliedLocation;

public final class SourceDialogBuilder extends SuppliedLocation {
    public SourceDialogBuilder(String source) {
        super(ConfirmDeleteDialog::new);
        putString("sourceId", source);
    }
}
