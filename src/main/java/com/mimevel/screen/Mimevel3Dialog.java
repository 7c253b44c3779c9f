/*
 * Builds the alert offering the Mimevel3 store listing, and maps each button and cancellation to a
 * write of the show-Mimevel3-dialog setting. The "manual" argument decides the button set in
 * createDialog and whether onCancel writes anything. Opening the store and "never" both turn the
 * prompt off, while "later" and cancelling the automatic prompt turn it back on.
 */
package com.mimevel.screen;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.core2.AppSettings;
import app.core2.DialogThemes;
import app.core2.Strings;

import app.dialog.DialogPresenter;

import app.util.StoreLauncher;

/**
 * Prompt to get Mimevel3. Manual mode (opened from the menu) never changes the setting. The
 * automatic prompt records the user's choice.
 */
public class Mimevel3Dialog extends DialogPresenter {

  private final DialogInterface.OnClickListener openStoreListener =
      (dialog, which) -> onOpenStoreClick(dialog, which);

  private final DialogInterface.OnClickListener enableListener =
      (dialog, which) -> onEnableClick(dialog, which);

  private final DialogInterface.OnClickListener disableListener =
      (dialog, which) -> onDisableClick(dialog, which);

  private boolean isManual() {
    // Read on each call, so createDialog and onCancel both act on the same argument.
    return getArgs().getBoolean("manual");
  }

  private void onOpenStoreClick(DialogInterface dialog, int which) {
    Context context = getContext();
    StoreLauncher.openStoreListing(context, "com.mimevel.three.gp");

    // Don't show the dialog any more
    AppSettings settings = AppSettings.getInstance(context);
    // The positive button exists in both modes, so opening the store turns the prompt off even
    // when the dialog was opened from the menu.
    settings.setShowMimevel3Dialog(false);
  }

  private void onEnableClick(DialogInterface dialog, int which) {
    // Enable showing the dialog
    AppSettings settings = AppSettings.getInstance(getContext());
    settings.setShowMimevel3Dialog(true);
  }

  private void onDisableClick(DialogInterface dialog, int which) {
    // Don't show the dialog any more
    AppSettings settings = AppSettings.getInstance(getContext());
    settings.setShowMimevel3Dialog(false);
  }

  @Override
  public Dialog createDialog() {
    AlertDialog.Builder builder =
        new AlertDialog.Builder(getContext())
            .setIcon(DialogThemes.mimevel3Icon)
            .setTitle(Strings.mimevel3Title)
            .setMessage(Strings.mimevel3Message);
    builder.setPositiveButton(Strings.mimevel3Open, openStoreListener);

    if (isManual()) {
      // A null listener means Close only dismisses, with no settings write.
      builder.setNeutralButton(Strings.dialogClose, null);
    } else {
      builder.setNeutralButton(Strings.mimevel3Later, enableListener);
      builder.setNegativeButton(Strings.mimevel3Never, disableListener);
    }

    Dialog dialog = builder.create();
    if (!isManual()) {
      // Outside taps are blocked in automatic mode, so the prompt closes through a button or a
      // cancel, and onCancel handles the cancel.
      dialog.setCanceledOnTouchOutside(false);
    }

    return dialog;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    if (!isManual()) {
      // Enable showing the dialog
      enableListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
    }
  }
}
