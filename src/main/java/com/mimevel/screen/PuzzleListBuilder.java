/*
 * Describes a ThemeChoiceDialog that is created through its no-argument constructor and given no
 * arguments.
 */
package com.mimevel.screen;

import app.dialog.SuppliedLocation;

public final class PuzzleListBuilder extends SuppliedLocation {
    public PuzzleListBuilder() {
        super(ThemeChoiceDialog::new);
    }
}
