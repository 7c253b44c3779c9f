/*
 * Stores the given input method choice as a serializable argument under the "hint" key, where the
 * HintDialog created here can read it.
 */
package com.mimevel.screen;

import app.dialog.SuppliedLocation;
import app.input.InputMethodType;

/**
 * Opens HintDialog.
 */

public class HintBuilder extends SuppliedLocation {
    public HintBuilder(InputMethodType inputChoice) {
        super(HintDialog::new);
        putSerializable("hint", inputChoice);
    }
}
