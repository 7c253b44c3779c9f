/*
 * Builds a styled context for a view from its attributes. readStyleId resolves the style
 * attribute, falling back to the passed default style attribute and resource. If that yields a
 * style the context does not already carry, the context is wrapped in a ContextThemeWrapper with
 * it, and a theme overlay read from the layout attributes is applied on top.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.mimevel.R;

public abstract class ThemeOverlayHelper {

    /**
     * Index 0 is the platform theme attribute and index 1 the app one; readThemeOverlayId reads
     * them by these indices and prefers index 0.
     */
    private static final int[] themeAttrs =
            new int[] {
                    android.R.attr.theme,
                    R.attr.theme,
            };
    private static final int[] styleAttrs = new int[] { R.attr.style };

    private static int readThemeOverlayId(Context ctx, AttributeSet attrs) {
        TypedArray a = ctx.obtainStyledAttributes(attrs, themeAttrs);
        int theme = a.getResourceId(0, 0);
        int appTheme = a.getResourceId(1, 0);
        a.recycle();
        // 0 means the attribute is unset, so the app attribute is used only when the platform one
        // is absent.
        return theme != 0? theme : appTheme;
    }

    public static Context wrapWithStyle(Context ctx, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int styleId = readStyleId(ctx, attrs, defStyleAttr, defStyleRes);

        // Skips wrapping when the context already carries this style, so repeated calls do not
        // stack wrappers.
        final boolean inflated =
                ctx instanceof ContextThemeWrapper
                        && ((ContextThemeWrapper) ctx).getThemeResId() == styleId;
        // A style id of 0 means no style resolved, and the context is returned as it is.
        if (styleId != 0 && !inflated) {
            Context wrapped = new ContextThemeWrapper(ctx, styleId);
            // the theme overlay is read with the original (unwrapped) context
            int themeOverlayId = readThemeOverlayId(ctx, attrs);
            if (themeOverlayId != 0) {
                wrapped.getTheme().applyStyle(themeOverlayId, true);
            }
            return wrapped;
        }
        return ctx;
    }

    private static int readStyleId(Context ctx, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = ctx.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
        int styleId = a.getResourceId(0, 0);
        a.recycle();
        return styleId;
    }
}
