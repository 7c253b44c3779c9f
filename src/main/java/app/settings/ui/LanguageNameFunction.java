/*
 * Adapts a language preference's formatLocaleName into a raw Function, so a stream of locales maps
 * to display names. apply throws ClassCastException for a non-Locale, and andThen and compose
 * defer to the Function defaults.
 */
package app.settings.ui;

import com.mimevel.settings.LanguagePreference;


import java.util.Locale;
import java.util.function.Function;

public final class LanguageNameFunction implements Function {

    public final LanguagePreference preference;

    public LanguageNameFunction(LanguagePreference languagePreference) {
        this.preference = languagePreference;
    }

    public Function andThen(Function function) {
        return Function.super.andThen(function);
    }

    @Override
    public final Object apply(Object obj) {
        return this.preference.formatLocaleName((Locale) obj);
    }

    public Function compose(Function function) {
        return Function.super.compose(function);
    }
}
