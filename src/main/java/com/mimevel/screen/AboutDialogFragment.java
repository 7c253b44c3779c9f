/*
 * Builds the About dialog by formatting the app name, version, a year range and a legal notice
 * into one markup string and showing it as an alert message with an OK button. onShow then makes
 * the links in that message clickable, so it relies on createDialog having built the dialog's
 * message view first.
 */
package com.mimevel.screen;

import app.core2.Strings;
import app.dialog.DialogPresenter;
import app.markup.MarkupParser;
import app.util.AppInfo;
import app.util.YearFormat;

import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class AboutDialogFragment extends DialogPresenter {
    @Override
    public Dialog createDialog() {
        Context context = getContext();
        String title = getString(Strings.appName);
        // The range end is a fixed long constant rather than a value read from the clock here.
        String copyrightYears = YearFormat.formatYearRange(2009, 1716389218273L);
        String appVersion = AppInfo.getVersionName(context);
        String legalNotice = getString(Strings.legalNotice);
        String aboutText = getFormattedString(Strings.aboutText, title, appVersion, copyrightYears, legalNotice);
        return new AlertDialog.Builder(context)
                .setMessage(MarkupParser.fromMarkup(aboutText))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    @Override
    protected void onShow(Dialog dialog) {
        // The view is looked up in the shown dialog because AlertDialog creates its message
        // TextView under the platform id android.R.id.message.
        TextView messageView = dialog.findViewById(android.R.id.message);
        // Without LinkMovementMethod the link spans from MarkupParser would render but taps on
        // them would do nothing.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
