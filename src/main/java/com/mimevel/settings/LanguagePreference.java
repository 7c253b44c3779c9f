/*
 * Shows and changes the app's display language through AppCompat's per-app locales instead of
 * storing its own value. getSummary reads the first application locale and formats its native
 * name, while setAppLocale writes a chosen locale back. A locale with an empty language, such as
 * Locale.ROOT, is the shared marker for "follow the system default" across the getter, the
 * formatter and the setter.
 */
package com.mimevel.settings;

import app.settings.ui.PreferenceStringIds;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;
import androidx.preference.DialogPreference;
import androidx.preference.R;

import java.util.Locale;

public class LanguagePreference extends DialogPreference {
    public LanguagePreference(Context context) {
        this(context, null);
    }

    public LanguagePreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.dialogPreferenceStyle);
    }

    public LanguagePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LanguagePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Nothing goes to SharedPreferences because the selection lives in AppCompatDelegate's
        // application locales.
        setPersistent(false);
    }

    @Override
    public CharSequence getSummary() {
        return formatLocaleName(getCurrentLocale());
    }

    private String capitalizeFirst(String string) {
        if (string.length() < 1) {
            return string;
        }

        // For example, "français" becomes "Français"; the earlier length check keeps charAt(0)
        // from throwing on an empty string.
        return Character.toUpperCase(string.charAt(0)) + string.substring(1);
    }

    public String formatLocaleName(Locale locale) {
        var context = getContext();

        // An empty language stands for the system default
        if (locale.getLanguage().isEmpty()) {
            return context.getString(PreferenceStringIds.preference_language_summary_default);
        }

        // Names are rendered in the locale's own language, so a German locale yields "Deutsch
        // (Deutschland)".
        var displayLanguage = capitalizeFirst(locale.getDisplayLanguage(locale));
        var displayCountry = capitalizeFirst(locale.getDisplayCountry(locale));

        if (!displayCountry.isEmpty()) {
            return String.format("%s (%s)", displayLanguage, displayCountry);
        } else {
            return displayLanguage;
        }
    }

    public Locale getCurrentLocale() {
        var localeList = AppCompatDelegate.getApplicationLocales();

        // An empty list means no app-specific locale is set; ROOT has an empty language, which
        // formatLocaleName maps to the default summary.
        if (localeList.isEmpty()) {
            return Locale.ROOT;
        } else {
            return localeList.get(0);
        }
    }

    public void setAppLocale(Locale locale) {
        // An empty list clears the override, so the app follows the system locale again.
        var localeList = locale.getLanguage().isEmpty() ? LocaleListCompat.getEmptyLocaleList() : LocaleListCompat.create(locale);
        AppCompatDelegate.setApplicationLocales(localeList);
    }
}
