/*
 * Three visual themes, each supplying a toolbar background drawable, the colours and line widths
 * for drawing the puzzle, and a toolbar style resource. createOptions makes a fresh
 * PuzzleThemeBuilder, sets the two typefaces from Fonts, then lets the constant fill in the rest;
 * getToolbarStyle first works out from screen size and settings whether the toolbar must shrink,
 * then asks the constant for the matching style. BRIGHT keeps the builder's defaults and returns 0
 * rather than a style for the normal size.
 */
package ui.policy;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import app.core2.AppSettings;
import app.core2.DialogThemes;
import app.core2.Fonts;
import app.core2.ToolbarStyles;
import app.util.ColorPalette;
import app.util.DisplayUtil;

import theme.GradientBackground;
import theme.PuzzleTheme.PuzzleThemeBuilder;

import logging.Logger;
import logging.LoggerFactory;

public enum ToolbarTheme {

    BRIGHT {
        @Override
        public Drawable createBackground(Context context) {
            // All three stops carry alpha 0xaa, so this background is partly transparent, unlike
            // the opaque stops of BLACK and CLASSIC.
            return new GradientBackground(new int[] {0xaac1bbb5, 0xaad1cbc4, 0xaad1b193 }).createDrawable(context);
        }

        @Override
        void applyTo(PuzzleThemeBuilder builder)
        {
            // nothing to do
        }

		@Override
		int styleFor(boolean smallToolbar) {
			return smallToolbar ? ToolbarStyles.brightToolbarSmall : 0;
		}
    },
    BLACK {
        @Override
        public Drawable createBackground(Context context) {
            // With three evenly spaced stops the repeated first colour fills the top half, and the
            // blend toward the third colour happens only in the lower half.
            return new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[] {
                            0xff000000,
                            0xff000000,
                            0xff201810
                    });
        }

        @Override
        void applyTo(PuzzleThemeBuilder builder) {
            builder.boldGrid = false;
            builder.showBoxLines = true;
            builder.showCellShading = true;
            builder.gridLineColor = 0xff505050;
            builder.boxLineColor = 0xffe0e0e0;
            builder.selectionColor = 0xff224400;
            // Nine entries sharing alpha 0x44; CLASSIC lists the same nine colours in the same
            // order with alpha 0x55.
            builder.highlightColors = new int[] {
                    0x44ff0000, 0x44000000, 0x4400ff00, 0x44808080, 0x4400ffff,
                    0x440000ff, 0x44ffff00, 0x44ff00ff, 0x44ffffff
            };
            builder.givenDigitColor = 0xffc3d4c3;
            builder.enteredDigitColor = 0xffccddcc;
            builder.pencilMarkColor = 0xffddddcc;
            builder.errorColor = 0xffe60000;
            builder.hintColor = 0xa040d020;
            builder.conflictColor = 0xb3ff0000;
            builder.backgroundColor = 0xff000000;
            builder.backgroundGradient = new int[] { 0x00000000, 0xff262626 };
            // Digit and pencil palettes start from the same base colour and differ only in
            // hueWheel's second argument.
            builder.digitPalette = ColorPalette.hueWheel(0xff000033, 3);
            builder.pencilPalette = ColorPalette.hueWheel(0xff000033, 4);
            builder.markerColor = 0xf0bbb000;
            builder.markerAltColor = 0xf0777000;
            builder.accentColor = 0xffcc0000;
            builder.shadowColor = 0xe0558b2f;
            builder.outlineColor = 0xc0d32f2f;
            builder.thinLineWidth = PuzzleThemeBuilder.lineWidth(0.0025F, 0.25F);
            builder.thickLineWidth = PuzzleThemeBuilder.lineWidth(0.006F, 0.6F);
            builder.selectionLineWidth = PuzzleThemeBuilder.lineWidth(0.004F, 0.4F);
            builder.highlightLineWidth = PuzzleThemeBuilder.lineWidth(0.004F, 0.4F);
            // Dialogs follow the dark theme while popups use the base theme, as in CLASSIC.
            builder.dialogTheme = DialogThemes.dark;
            builder.popupTheme = DialogThemes.base;
        }

		@Override
		int styleFor(boolean smallToolbar) {
			return smallToolbar ? ToolbarStyles.blackToolbarSmall : ToolbarStyles.blackToolbar;
		}
    },
    CLASSIC {
        @Override
        public Drawable createBackground(Context context) {
            // Same layout as BLACK: the top half stays solid and the lower half blends into the
            // third colour.
            return new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[] {
                            0xfff7f9f6,
                            0xfff7f9f6,
                            0xffb5ccdb
                    });
        }

        @Override
        void applyTo(PuzzleThemeBuilder builder) {
            builder.boldGrid = false;
            builder.showBoxLines = true;
            builder.showCellShading = true;
            builder.gridLineColor = 0x66000000;
            builder.boxLineColor = 0xff000000;
            builder.selectionColor = 0xcd99abff;
            builder.highlightColors = new int[] {
                    0x55ff0000, 0x55000000, 0x5500ff00, 0x55808080, 0x5500ffff,
                    0x550000ff, 0x55ffff00, 0x55ff00ff, 0x55ffffff
            };
            builder.givenDigitColor = 0xff003000;
            builder.enteredDigitColor = 0xff003000;
            builder.pencilMarkColor = 0xff000000;
            builder.errorColor = 0xffff0000;
            builder.hintColor = 0xff00ff00;
            builder.conflictColor = 0xb0ff0000;
            builder.backgroundColor = 0xffffffff;
            builder.backgroundGradient = new int[] { 0x00000000, 0xffe0e0e0 };
            builder.digitPalette = ColorPalette.hueWheel(0xffffd9d9, 3);
            builder.pencilPalette = ColorPalette.hueWheel(0xffffffd9, 4);
            builder.markerColor = 0xf0fff000;
            builder.markerAltColor = 0xf0ccc000;
            builder.accentColor = 0xff00ff00;
            builder.shadowColor = 0xe07cb342;
            builder.outlineColor = 0xb0f44336;
            builder.thinLineWidth = PuzzleThemeBuilder.lineWidth(0.0025F, 0.25F);
            builder.thickLineWidth = PuzzleThemeBuilder.lineWidth(0.0075F, 0.75F);
            builder.selectionLineWidth = PuzzleThemeBuilder.lineWidth(0.0065F, 0.75F);
            builder.highlightLineWidth = PuzzleThemeBuilder.lineWidth(0.0065F, 0.75F);
            builder.dialogTheme = DialogThemes.light;
            builder.popupTheme = DialogThemes.base;
        }

		@Override
		int styleFor(boolean smallToolbar) {
			return smallToolbar ? ToolbarStyles.classicToolbarSmall : ToolbarStyles.classicToolbar;
		}
    };

    private static final Logger LOG = LoggerFactory.getLogger("ColorThemePolicy");

    private boolean useSmallToolbar(Activity activity) {
        // Worked case: 400 dp wide, 640 dp tall, 24 dp status bar, not fullscreen, opted out gives
        // 640 - 24 - 56 - 400 - 50 = 110, below 116, so the small toolbar is used; at 360 by 740
        // without opt-out the remainder is 300 and the normal one is kept.
        float screenWidth = DisplayUtil.screenWidthDp(activity);
        float deviceHeightFullscreen = DisplayUtil.screenHeightDp(activity);
        // Width above height returns false at once; equal sizes still take the portrait path.
        if (screenWidth > deviceHeightFullscreen)// Landscape orientation - just return default here
            return false;
        AppSettings settings = AppSettings.getInstance(activity);
        boolean fullscreenPortrait = settings.isFullscreenPortrait();
        final int BUTTONS_BAR_HEIGHT_DP = 56;
        // In fullscreen portrait the status bar is not subtracted; the screen width is subtracted
        // as well as the 56 dp buttons bar.
        float remainingHeight = (fullscreenPortrait ? deviceHeightFullscreen : deviceHeightFullscreen - DisplayUtil.statusBarHeightDp(activity)) - BUTTONS_BAR_HEIGHT_DP - screenWidth;
        // A true isInterstitialsOptOut takes a further 50 dp off the remainder.
        if (settings.isInterstitialsOptOut())
            remainingHeight -= 50;

        // Strictly below 116 dp; exactly 116 keeps the normal toolbar.
        boolean useSmallToolbar = remainingHeight < 116;
        LOG.debug("Remaining height = {}", remainingHeight);
        LOG.debug("Using small toolbar = {}", useSmallToolbar);
        return useSmallToolbar;
    }

    public PuzzleThemeBuilder createOptions(Context context) {
        // A new builder per call, so callers may change the result without affecting others.
        PuzzleThemeBuilder opt = new PuzzleThemeBuilder();
        opt.digitTypeface = androidx.core.content.res.ResourcesCompat.getFont(context, Fonts.primary);
        opt.pencilTypeface = androidx.core.content.res.ResourcesCompat.getFont(context, Fonts.secondary);
        // Typefaces are set before applyTo, so a constant could override them; none of the three
        // does.
        applyTo(opt);
        return opt;
    }

    /**
     * The name the puzzle screens call createOptions by.
     */
    public PuzzleThemeBuilder createThemeBuilder(Context context) {
        return createOptions(context);
    }

    public abstract Drawable createBackground(Context context);

    abstract void applyTo(PuzzleThemeBuilder builder);

	abstract int styleFor(boolean smallToolbar);

    public int getToolbarStyle(Activity activity)
    {
    	// Measured on every call, so a rotation or settings change is picked up next time.
    	return styleFor(useSmallToolbar(activity));
    }
}
