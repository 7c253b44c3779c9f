/*
 * Builds an OK/Cancel alert for the source whose id arrives under the "sourceId" argument, which
 * SourceDialogBuilder stores. Only OK reaches the injected handler, which then gets that id.
 * Cancel has no listener, so it only dismisses the alert.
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

public class ConfirmDeleteDialog extends DialogPresenter {

    @Inject
    @Described("dgm:handler")
    private ConfirmHandler handler;

    @Override
    public Dialog createDialog() {

        Bundle args = getArgs();
        // The id is read once, when the dialog is built, and captured by the OK listener. A
        // missing argument reaches the handler as null.
        String sourceId = args.getString("sourceId");

        return new AlertDialog.Builder(getContext())
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setTitle(Strings.sourceDialogTitle)
                .setMessage(Strings.sourceDialogMessage)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onConfirmed(sourceId, dialog, which))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void onConfirmed(String sourceId, DialogInterface dialog, int which) {
        // The dialog and button arguments are ignored. Only the id captured at build time matters.
        handler.confirm(sourceId);
    }

    /**
     * Whatever is injected as the dialog's handler implements this interface. It receives the id
     * exactly as it was stored in the arguments.
     */
    public interface ConfirmHandler {
        void confirm(String sourceId);
    }
}
