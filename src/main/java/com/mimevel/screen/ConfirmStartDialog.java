/*
 * Builds an OK/Cancel alert around the "start" flag that StartDialogBuilder stores. OK hands that
 * flag to the injected handler. Cancel runs a listener that does nothing, so the handler is never
 * told about it.
 */
package com.mimevel.screen;

import app.core2.Strings;
import app.dialog.DialogPresenter;
import app.ui.tag.Described;
import app.ui.tag.Inject;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

public class ConfirmStartDialog extends DialogPresenter {

    @Inject
    @Described("dgm:handler")
    private StartHandler handler;

    @Override
    public Dialog createDialog() {

        Bundle args = getArgs();
        // Bundle.getBoolean returns false when the key is absent. A dialog shown without the
        // argument therefore passes false on OK.
        boolean start = args.getBoolean("start");

        return new AlertDialog.Builder(getContext())
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setTitle(Strings.startDialogTitle)
                .setMessage(Strings.startDialogMessage)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> confirmStart(start, dialog, which))
                .setNegativeButton(android.R.string.cancel, ConfirmStartDialog::onCancel)
                .create();
    }

    private void confirmStart(boolean start, DialogInterface dialog, int which) {
        handler.choose(start);
    }

    /**
     * The listener does nothing, so choosing Cancel only closes the dialog.
     */
    private static void onCancel(DialogInterface dialog, int which) {
    }

    /**
     * The handler receives the flag unchanged, exactly as it was read when the dialog was built.
     */
    public interface StartHandler {
        void choose(boolean start);
    }
}
