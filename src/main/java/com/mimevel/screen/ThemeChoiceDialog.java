/*
 * Shows the colour themes as a single-choice list and reports the picked one to the injected
 * listener. Labels and enum names come from two parallel resource arrays, so entries must line up
 * by index and each name must match a ToolbarTheme constant.
 */
package com.mimevel.screen;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;

import androidx.appcompat.app.AlertDialog;

import app.core2.AppSettings;
import app.core2.ArrayResources;
import app.core2.Strings;

import app.dialog.DialogPresenter;

import app.ui.tag.Described;
import app.ui.tag.Inject;

import ui.policy.ToolbarTheme;

import java.util.Arrays;
import java.util.List;

public class ThemeChoiceDialog extends DialogPresenter {

  @Inject private AppSettings settings;
  @Inject @Described("dgm:handler") private ThemeListener listener;

  private int indexOfCurrent(String[] themeNames) {
    String currentTheme = settings.getColorTheme().name();
    List<String> themeList = Arrays.asList(themeNames);
    // Returns -1 when the saved theme's name is not in the array, which leaves no item checked.
    return themeList.indexOf(currentTheme);
  }

  private void onChoiceSelected(String[] themeNames, DialogInterface dialog, int which) {
    // Dismisses on the first tap, so a choice needs no confirm button; valueOf throws if the name
    // is not a ToolbarTheme constant.
    dialog.dismiss();
    listener.onThemeChanged(ToolbarTheme.valueOf(themeNames[which]));
  }

  @Override
  public Dialog createDialog() {
    Resources res = getResources();
    String[] themeLabels = res.getStringArray(ArrayResources.colorThemeLabels);
    String[] themeNames = res.getStringArray(ArrayResources.colorThemeNames);

    int checkedItem = indexOfCurrent(themeNames);

    // Cancel has a null listener, so it closes the dialog without calling the listener.
    return new AlertDialog.Builder(getContext())
        .setTitle(Strings.colorThemeTitle)
        .setSingleChoiceItems(themeLabels, checkedItem, (dialog, which) -> onChoiceSelected(themeNames, dialog, which))
        .setNegativeButton(android.R.string.cancel, null)
        .create();
  }

  public interface ThemeListener {
    void onThemeChanged(ToolbarTheme theme);
  }
}
