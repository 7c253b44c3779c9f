package com.mimevel.screen;

import android.app.Dialog;

import androidx.appcompat.app.b_2;

import app.dialog.DialogPresenter;

import app.core2.Strings;

import app.hints.InputMethodType;

import app.markup.MarkupParser;

public class HintDialog extends DialogPresenter {

  @Override
  public Dialog createDialog() {
    // "hint" must hold an InputMethodType; without one, reading its string id throws.
    InputMethodType hint = (InputMethodType) getArgs().getSerializable("hint");
    b_2.a_2 builder =
        new b_2.a_2(getContext2())
            .i(MarkupParser.fromMarkup(getString3(hint.getHintStringId())))
            .o(Strings.hint_dismiss, null);
    final Dialog dialog = builder.a();
    // Only the dismiss button closes the hint.
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }
}
