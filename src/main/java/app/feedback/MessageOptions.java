/*
 * Holds the immutable settings for one message: an icon source, a text source, the display
 * duration, and whether the message is dismissible and actionable. The settings are collected
 * through the nested Builder. Icon and text are stored as sources rather than resolved values, and
 * getIcon() and getText() resolve them against a Context only when the message is shown. Each
 * source can be set once per builder, and setting a second one throws IllegalStateException.
 */
package app.feedback;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import java.util.Objects;

import res.TooltipStyles;

public final class MessageOptions {

    public static final class Builder {

        private Drawable icon = null;
        private int iconAttr = 0;
        private int iconResId = 0;
        private CharSequence text = null;
        private int textResId = 0;
        /**
         * Default used when no duration setter is called.
         */
        private int duration = 1500; // milliseconds
        private boolean dismissible = false;
        private boolean actionable = false;

        public Builder setActionable(boolean actionable) {
            this.actionable = actionable;
            return this;
        }

        public MessageOptions build() {
            return new MessageOptions(this);
        }

        public Builder setDismissible(boolean dismissible) {
            this.dismissible = dismissible;
            return this;
        }

        /** Set duration in milliseconds. */
        public Builder setDuration(int duration) {
            if (duration < 100 || duration > 30000) {
                throw new IllegalArgumentException();
            }
            this.duration = duration;
            return this;
        }

        public Builder setLongDuration() {
            return setDuration(4000);
        }

        /**
         * Refuses any icon source that is already present. As a result, at most one of the
         * use*Icon helpers can be called per builder.
         */
        public Builder setIconAttr(int iconAttr) {
            if (icon != null || iconResId != 0 || this.iconAttr != 0) {
                throw new IllegalStateException();
            }
            this.iconAttr = iconAttr;
            return this;
        }

        public Builder setShortDuration() {
            return setDuration(2750);
        }

        /**
         * A value of 0 is stored but still counts as unset, so setText() can follow it.
         */
        public Builder setTextResId(int textResId) {
            if (text != null || this.textResId != 0) {
                throw new IllegalStateException();
            }
            this.textResId = textResId;
            return this;
        }

        /**
         * A null text throws NullPointerException through requireNonNull.
         */
        public Builder setText(CharSequence text) {
            if (this.text != null || textResId != 0) {
                throw new IllegalStateException();
            }
            this.text = Objects.requireNonNull(text);
            return this;
        }

        /**
         * Besides choosing the icon attribute, this marks the message actionable, which
         * MessageView shows as the activated state.
         */
        public Builder useWarningIcon() {
            return setIconAttr(TooltipStyles.iconPresetB).setActionable(true);
        }

        public Builder usePendingIcon() {
            return setIconAttr(TooltipStyles.iconPresetC);
        }

        public Builder useDoneIcon() {
            return setIconAttr(TooltipStyles.iconPresetD);
        }
    }

    private final Drawable icon;
    private final int iconAttr;
    private final int iconResId;
    private final CharSequence text;
    private final int textResId;
    private final int duration;
    private final boolean dismissible;
    private final boolean actionable;

    private MessageOptions(Builder builder) {
        icon = builder.icon;
        iconResId = builder.iconResId;
        iconAttr = builder.iconAttr;
        text = builder.text;
        textResId = builder.textResId;
        duration = builder.duration;
        dismissible = builder.dismissible;
        actionable = builder.actionable;
    }

    int getDuration() {
        return duration;
    }

    /**
     * Tries the sources in order: direct drawable, drawable resource, then theme attribute. The
     * attribute is looked up in the context's theme, and the typed array is recycled before the
     * drawable is loaded. It returns null when no source is set or when the attribute resolves to
     * no resource, and MessageView then hides the icon.
     */
    Drawable getIcon(Context context) {
        if (icon != null) {
            return icon;
        } else if (iconResId != 0) {
            return ResourcesCompat.getDrawable(context.getResources(), iconResId, null);
        } else if (iconAttr != 0) {
        	var style = context.obtainStyledAttributes(new int[]{iconAttr});
        	int resId = style.getResourceId(0, 0);
            style.recycle();
            if (resId != 0) {
                return ResourcesCompat.getDrawable(context.getResources(), resId, null);
            }
        }
        return null;
    }

    /**
     * A direct text takes priority over a string resource. A null result makes MessageView hide
     * its text view.
     */
    CharSequence getText(Context context) {
        if (text != null) {
            return text;
        } else if (textResId != 0) {
            return context.getString(textResId);
        } else {
            return null;
        }
    }

    boolean isActionable() {
        return actionable;
    }

    boolean isDismissible() {
        return dismissible;
    }
}
