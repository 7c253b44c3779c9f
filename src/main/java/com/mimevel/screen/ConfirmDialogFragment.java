/*
 * Shows a confirmation alert whose title, message and button label come from resource ids in the
 * fragment arguments, and calls the injected handler when the positive button is tapped. An id of
 * 0 counts as absent: the title or message is left out, and the button falls back to a default
 * label.
 */
package com.mimevel.screen;

import app.core2.Strings;
import app.dialog.DialogPresenter;
import app.ui.tag.Described;
import app.ui.tag.Inject;
import app.mvp.FragmentScope;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class ConfirmDialogFragment extends DialogPresenter {

    /**
     * The handler may be absent, so onDialogAction checks it for null before calling it.
     */
    @Inject
    @FragmentScope
    @Described("dgm:handler")
    private ActionHandler handler;

    public interface ActionHandler {
        void onAction();
    }

    private void onDialogAction(DialogInterface dialogInterface, int i) {
        if (handler != null) {
            handler.onAction();
        }
    }

    @Override
    public Dialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        int titleResId = getArgs().getInt("titleResId");
        if (titleResId != 0) {
            builder.setTitle(titleResId);
        }

        int messageResId = getArgs().getInt("messageResId");
        if (messageResId != 0) {
            builder.setMessage(messageResId);
        }

        int actionButtonResId = getArgs().getInt("actionButtonResId");
        if (actionButtonResId == 0) {
            // A missing or zero label id falls back to the shared default action string.
            actionButtonResId = Strings.defaultAction;
        }
        builder.setPositiveButton(actionButtonResId, this::onDialogAction);

        return builder.create();
    }
}
