/*
 * Shows a single-choice list of app languages for a language preference and applies the one
 * picked. onCreate restores or seeds the selected locale, reads the locale list from the XML
 * resource named in the arguments, and turns it into display names through the preference.
 * onPrepareDialogBuilder lists those names with the current app locale checked and no positive
 * button. Tapping a row stores the locale and closes the dialog as a positive result, after which
 * onDialogClosed hands the choice to the preference.
 */
package app.settings.ui;

import android.content.DialogInterface;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.mimevel.settings.LanguagePreference;

import java.util.Objects;
import java.util.stream.Stream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import logging.Logger;
import logging.LoggerFactory;

public final class LanguageDialogFragment extends PreferenceDialogFragmentCompat {

    private static final Logger logger = LoggerFactory.getLogger("LanguagePreferenceDialogFragment");

    private String[] localeNames;
    /**
     * Entry i matches localeNames[i] and dialog row i.
     */
    private List availableLocales;
    /**
     * Locale applied on a positive close. It is seeded from the current app locale and kept across
     * recreation.
     */
    private Locale selectedLocale;

    public LanguagePreference getPreference() {
        return (LanguagePreference)super.getPreference();
    }

    private static String[] createStringArray(int count) {
        return new String[count];
    }

    private void onLocaleSelected(DialogInterface dialogInterface, int i) {
        this.selectedLocale = (Locale)availableLocales.get(i);
        // Picking an item commits at once, as if the positive button were pressed.
        this.onClick(dialogInterface, DialogInterface.BUTTON_POSITIVE);
        // Dismissing triggers onDialogClosed, and the onClick above makes that a positive result.
        dialogInterface.dismiss();
    }

    /**
     * Keeps list order, so names and locales line up by index.
     */
    private String[] toDisplayNames(List locales) {
        LanguagePreference preference = this.getPreference();
        Stream stream = locales.stream();
        Objects.requireNonNull(preference);
        return (String[]) stream.map(new LanguageNameFunction(preference)).toArray(size -> createStringArray(size));
    }

    /**
     * Builds the list with Locale.ROOT first, then one entry per locale tag's android:name
     * attribute in document order. Any read or parse failure is logged and yields an empty list,
     * without ROOT, so the dialog shows no rows.
     */
    private List loadAvailableLocales() {
        List locales = new ArrayList();
        locales.add(Locale.ROOT);

        try {
            // The localesConfig argument set by newInstance names the XML resource.
            // requireArguments throws if no arguments were set.
            XmlResourceParser parser = this.getResources().getXml(this.requireArguments().getInt("localesConfig"));

            try {
                while(parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                    // For example, a locale element whose android:name is "fr" adds
                    // Locale.forLanguageTag("fr"). Any other element is skipped.
                    if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("locale")) {
                        String localeTag = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
                        locales.add(Locale.forLanguageTag(localeTag));
                    }

                    parser.next();
                }
            } catch (Throwable error) {
                // Closes the parser before rethrowing and attaches any failure from close as
                // suppressed. The close after the loop covers the normal path.
                if (parser != null) {
                    try {
                        parser.close();
                    } catch (Throwable suppressed) {
                        error.addSuppressed(suppressed);
                    }
                }

                throw error;
            }

            parser.close();

            return locales;
        } catch (IOException | XmlPullParserException exception) {
            logger.error("Error parsing locales", exception);
            return Collections.emptyList();
        }
    }

    /**
     * The base dialog fragment uses the "key" argument to find its preference.
     */
    public static LanguageDialogFragment newInstance(String key, int localesConfig) {
        LanguageDialogFragment dialog = new LanguageDialogFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("key", key);
        bundle.putInt("localesConfig", localesConfig);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Key must match the one read in onCreate, so a pending choice survives recreation.
        outState.putSerializable("LanguagePreferenceDialogFragment.locale", this.selectedLocale);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // Nothing is applied on cancel, or when no locale is selected.
        if (positiveResult && this.selectedLocale != null) {
            LanguagePreference preference = this.getPreference();
            preference.setAppLocale(this.selectedLocale);
        }

    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        Locale currentAppLocale = this.getPreference().getCurrentLocale();
        // indexOf gives -1 when the current locale is not listed, and the list then starts with no
        // row checked.
        int currentLocaleIndex = this.availableLocales.indexOf(currentAppLocale);
        builder.setSingleChoiceItems(this.localeNames, currentLocaleIndex, (dialog, index) -> this.onLocaleSelected(dialog, index));
        // Removes the positive button, since choosing a row already commits.
        builder.setPositiveButton(null, null);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A fresh dialog starts from the app's current locale, while a recreated one restores the
        // pending choice.
        if (bundle == null) {
            this.selectedLocale = this.getPreference().getCurrentLocale();
        } else {
            this.selectedLocale = (Locale)bundle.getSerializable("LanguagePreferenceDialogFragment.locale");
        }

        // Rebuilt on every creation rather than saved. It must exist before onPrepareDialogBuilder
        // reads it.
        this.availableLocales = this.loadAvailableLocales();
        this.localeNames = this.toDisplayNames(this.availableLocales);
    }
}
