/*
 * Prompts for an upgrade and records in AppSettings whether the prompt should appear again. The
 * manual flag in the args chooses the mode. The automatic mode offers buy, later and never, and
 * cannot be dismissed by touching outside. A cancel counts as later there. The manual mode offers
 * only buy and close and leaves the setting alone on cancel.
 */
package com.mimevel.screen;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.dialog.DialogPresenter;

import app.core2.AppSettings;
import app.core2.DialogThemes;
import app.core2.Strings;

import app.util.StoreLauncher;

public class UpgradePromptDialog extends DialogPresenter {

  /**
   * Listeners are held as fields so onCancel can reuse the later action directly.
   */
  private final DialogInterface.OnClickListener buyListener =
      (dialog, which) -> onBuyClicked(dialog, which);

  private final DialogInterface.OnClickListener laterListener =
      (dialog, which) -> onEnableClicked(dialog, which);

  private final DialogInterface.OnClickListener neverListener =
      (dialog, which) -> onDisableClicked(dialog, which);

  private boolean isManual() {
    return getArgs().getBoolean("manual");
  }

  private void onBuyClicked(DialogInterface dialog, int which) {
    Context context = getContext();
    // The store listing is opened for the fixed package id; buying also stops future automatic
    // prompts.
    StoreLauncher.openStoreListing(context, "com.mimevel.two.full");
    AppSettings.getInstance(context).setShowUpgradeDialog(false);
  }

  private void onEnableClicked(DialogInterface dialog, int which) {
    // Choosing later keeps the prompt enabled so it can appear again.
    AppSettings.getInstance(getContext()).setShowUpgradeDialog(true);
  }

  private void onDisableClicked(DialogInterface dialog, int which) {
    AppSettings.getInstance(getContext()).setShowUpgradeDialog(false);
  }

  @Override
  protected void onCancel(DialogInterface dialog) {
    // An automatic prompt treats back or cancel like later; a manual one changes nothing.
    if (!isManual()) {
      laterListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
    }
  }

  @Override
  public Dialog createDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
        .setIcon(DialogThemes.upgrade_icon)
        .setTitle(Strings.upgrade_title)
        .setMessage(Strings.upgrade_message)
        .setPositiveButton(Strings.upgrade_buy, buyListener);

    if (isManual()) {
      // Close has no listener, so a manually opened prompt never changes the show setting unless
      // buy is pressed.
      builder.setNeutralButton(Strings.upgrade_close, null);
    } else {
      builder
          .setNeutralButton(Strings.upgrade_later, laterListener)
          .setNegativeButton(Strings.upgrade_never, neverListener);
    }

    Dialog dialog = builder.create();
    if (!isManual()) {
      dialog.setCanceledOnTouchOutside(false);
    }
    return dialog;
  }
}
