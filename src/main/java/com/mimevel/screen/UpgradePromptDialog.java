package com.mimevel.screen;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.b_2;

import app.dialog.DialogPresenter;

import app.core2.AppSettings;
import app.core2.DialogThemes;
import app.core2.Strings;

import app.util.StoreLauncher;

/**
 * Two modes by "manual": manual offers buy and close; otherwise buy, later and never, and outside
 * touches do not dismiss it.
 */
public class UpgradePromptDialog extends DialogPresenter {

  private final DialogInterface.OnClickListener buyListener =
      (di, which) -> onBuyClicked(di, which);

  private final DialogInterface.OnClickListener trialListener =
      (di, which) -> onEnableClicked(di, which);

  private final DialogInterface.OnClickListener skipListener =
      (di, which) -> onDisableClicked(di, which);

  private boolean isManual() {
    return getArgs().getBoolean("manual");
  }

  private void onBuyClicked(DialogInterface dialog, int which) {
    Context context = getContext2();
    StoreLauncher.openStoreListing(context, "com.mimevel.two.full");
    // After buying, the prompt is turned off.
    AppSettings.getInstance(context).setShowUpgradeDialog(false);
  }

  private void onEnableClicked(DialogInterface dialog, int which) {
    AppSettings.getInstance(getContext2()).setShowUpgradeDialog(true);
  }

  private void onDisableClicked(DialogInterface dialog, int which) {
    AppSettings.getInstance(getContext2()).setShowUpgradeDialog(false);
  }

  /**
   * Cancelling the automatic prompt counts as "later", so it stays enabled; cancelling the manual
   * one changes no setting.
   */
  @Override
  protected void onCancel(DialogInterface dialog) {
    if (!isManual()) {
      trialListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
    }
  }

  @Override
  public Dialog createDialog() {
    b_2.a_2 builder = new b_2.a_2(getContext2())
        .e(DialogThemes.upgrade_icon)
        .s(Strings.upgrade_title)
        .h(Strings.upgrade_message)
        .o(Strings.upgrade_buy, buyListener);

    if (isManual()) {
      builder.m(Strings.upgrade_close, null);
    } else {
      builder
          .m(Strings.upgrade_later, trialListener)
          .k(Strings.upgrade_never, skipListener);
    }

    Dialog dialog = builder.a();
    if (!isManual()) {
      dialog.setCanceledOnTouchOutside(false);
    }
    return dialog;
  }
}
