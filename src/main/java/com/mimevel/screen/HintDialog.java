/*
 * Shows the hint text for the input method passed under "hint", parsed from markup into an alert
 * with a single dismiss button. Touching outside the dialog does not close it.
 */
package com.mimevel.screen;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import app.dialog.DialogPresenter;

import app.core2.Strings;

import app.input.InputMethodType;

import app.markup.MarkupParser;

public class HintDialog extends DialogPresenter {

  @Override
  public Dialog createDialog() {
    InputMethodType hint = (InputMethodType) getArgs().getSerializable("hint");
    AlertDialog.Builder builder =
        new AlertDialog.Builder(getContext())
            .setMessage(MarkupParser.fromMarkup(getString(hint.getHintStringId())))
            .setPositiveButton(Strings.hint_dismiss, null);
    final Dialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }
}
