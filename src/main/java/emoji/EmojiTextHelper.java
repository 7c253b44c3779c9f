/*
 * Adds emoji handling to a TextView through one of two helpers, chosen once in the constructor.
 * When skipCompat is false, a CompatHelper is used: it leaves input untouched until EmojiCompat
 * reports it is configured, and after that it forwards to an inner EnabledHelper. Otherwise an
 * EnabledHelper is used directly. EnabledHelper keeps an enabled flag and a single
 * EmojiInputFilter. While enabled, it appends that filter and wraps the transformation method in
 * an EmojiTransformationMethod; while disabled, it strips every EmojiInputFilter and unwraps.
 * setEnabled pushes both results back onto the view.
 */
package emoji;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

public final class EmojiTextHelper {
    private final BaseHelper helper;

    public EmojiTextHelper(TextView view, boolean skipCompat) {
        pool.Preconditions.checkNotNull(view, "textView cannot be null");
        // When skipCompat is false, the CompatHelper path is taken, so emoji processing waits
        // until EmojiCompat is configured.
        if (!skipCompat) {
            helper = new CompatHelper(view);
        } else {
            helper = new EnabledHelper(view);
        }
    }

    public InputFilter[] filterInputs(InputFilter[] filters) {
        return helper.filterInputs(filters);
    }

    public boolean isEnabled() {
        return helper.isEnabled();
    }

    public void updateTransformation(boolean enabled) {
        helper.updateTransformation(enabled);
    }

    public void setEnabled(boolean enabled) {
        helper.setEnabled(enabled);
    }

    public TransformationMethod transformMethod(TransformationMethod method) {
        return helper.transformMethod(method);
    }

    private static class EnabledHelper extends BaseHelper {
        private final TextView textView;
        private boolean enabled;
        /**
         * One filter instance is created per helper. addFilter matches it by identity, so calling
         * filterInputs repeatedly never appends it twice.
         */
        private final EmojiInputFilter filter;

        EnabledHelper(TextView textView) {
            this.textView = textView;
            enabled = true;
            filter = new EmojiInputFilter(textView);
        }

        /**
         * Returns the same array when this exact instance is already present. Otherwise it returns
         * a copy with the filter last, for example [A, B] becomes [A, B, filter]. A different
         * EmojiInputFilter instance does not count as a match.
         */
        private InputFilter[] addFilter(InputFilter[] filters) {
            int length = filters.length;
            for (int i = 0; i < length; i++) {
                if (filters[i] == filter) {
                    return filters;
                }
            }
            InputFilter[] extended = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, extended, 0, length);
            extended[length] = filter;
            return extended;
        }

        /**
         * Maps each array index to its filter for every EmojiInputFilter found, not only this
         * helper's instance.
         */
        private SparseArray extractEmojiFilters(InputFilter[] filters) {
            SparseArray emojiFilters = new SparseArray(1);
            for (int i = 0; i < filters.length; i++) {
                InputFilter filter = filters[i];
                if (filter instanceof EmojiInputFilter) {
                    emojiFilters.put(i, filter);
                }
            }
            return emojiFilters;
        }

        /**
         * Keeps the order of the non-emoji filters. For example, [A, E, B] gives the entry {1: E},
         * and the result is a new array of length 3 - 1 = 2, namely [A, B]. With no match, the
         * original array is returned.
         */
        private InputFilter[] removeEmojiFilters(InputFilter[] filters) {
            SparseArray emojiFilters = extractEmojiFilters(filters);
            if (emojiFilters.size() == 0) {
                return filters;
            }
            int length = filters.length;
            InputFilter[] remaining = new InputFilter[filters.length - emojiFilters.size()];
            int index = 0;
            for (int i = 0; i < length; i++) {
                if (emojiFilters.indexOfKey(i) < 0) {
                    remaining[index] = filters[i];
                    index++;
                }
            }
            return remaining;
        }

        /**
         * Removes exactly one level of wrapping; any other method is returned as given.
         */
        private TransformationMethod unwrapMethod(TransformationMethod method) {
            return method instanceof EmojiTransformationMethod ? ((EmojiTransformationMethod) method).getWrapped() : method;
        }

        /**
         * Re-runs the view's current filters through filterInputs, so they match the current
         * enabled flag.
         */
        private void updateFilters() {
            InputFilter[] filters = textView.getFilters();
            textView.setFilters(filterInputs(filters));
        }

        // Password fields are never wrapped.
        private TransformationMethod wrapMethod(TransformationMethod method) {
            // Returning an existing wrapper as-is prevents it from being wrapped a second time.
            if (method instanceof EmojiTransformationMethod) {
                return method;
            }
            if (method instanceof PasswordTransformationMethod) {
                return method;
            }
            // Any other method is wrapped, including null, because instanceof is false for null.
            return new EmojiTransformationMethod(method);
        }

        @Override
        InputFilter[] filterInputs(InputFilter[] filters) {
            // While disabled, every EmojiInputFilter is stripped, not only the one this helper
            // added.
            if (!enabled) {
                return removeEmojiFilters(filters);
            }
            return addFilter(filters);
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        @Override
        void updateTransformation(boolean enabled) {
            // A false argument does nothing here; unwrapping only happens through
            // setEnabled(false).
            if (enabled) {
                applyTransformation();
            }
        }

        @Override
        void setEnabled(boolean enabled) {
            // The flag is stored first, so that applyTransformation and updateFilters both see the
            // new value.
            this.enabled = enabled;
            applyTransformation();
            updateFilters();
        }

        @Override
        TransformationMethod transformMethod(TransformationMethod method) {
            if (enabled) {
                return wrapMethod(method);
            }
            return unwrapMethod(method);
        }

        /**
         * Stores the flag without touching the view. CompatHelper uses it before configuration, so
         * later calls act on the remembered value.
         */
        void setEnabledWithoutUpdate(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Reads the view's current method, wraps or unwraps it according to the flag, and sets it
         * back.
         */
        void applyTransformation() {
            TransformationMethod method = transformMethod(textView.getTransformationMethod());
            textView.setTransformationMethod(method);
        }
    }

    // Passes everything through unchanged until emoji support is configured.
    private static class CompatHelper extends BaseHelper {
        /**
         * The inner helper is built eagerly, so the enabled flag can be kept even before
         * EmojiCompat is configured.
         */
        private final EnabledHelper emojiHelper;

        CompatHelper(TextView view) {
            emojiHelper = new EnabledHelper(view);
        }

        /**
         * Checked on every call rather than cached, so this helper starts forwarding as soon as
         * configuration happens.
         */
        private boolean isEmojiUnavailable() {
            return !androidx.emoji2.text.EmojiCompat.isConfigured();
        }

        @Override
        InputFilter[] filterInputs(InputFilter[] filters) {
            if (isEmojiUnavailable()) {
                return filters;
            }
            return emojiHelper.filterInputs(filters);
        }

        @Override
        public boolean isEnabled() {
            // Reports the stored flag whether or not EmojiCompat is configured.
            return emojiHelper.isEnabled();
        }

        @Override
        void updateTransformation(boolean enabled) {
            if (isEmojiUnavailable()) {
                return;
            }
            emojiHelper.updateTransformation(enabled);
        }

        @Override
        void setEnabled(boolean enabled) {
            if (isEmojiUnavailable()) {
                emojiHelper.setEnabledWithoutUpdate(enabled);
            } else {
                emojiHelper.setEnabled(enabled);
            }
        }

        @Override
        TransformationMethod transformMethod(TransformationMethod method) {
            if (isEmojiUnavailable()) {
                return method;
            }
            return emojiHelper.transformMethod(method);
        }
    }

    /**
     * Common contract for the two helpers, which EmojiTextHelper delegates to without knowing
     * which one it holds.
     */
    static abstract class BaseHelper {
        abstract InputFilter[] filterInputs(InputFilter[] filters);

        public abstract boolean isEnabled();

        abstract void updateTransformation(boolean enabled);

        abstract void setEnabled(boolean enabled);

        abstract TransformationMethod transformMethod(TransformationMethod method);
    }
}
