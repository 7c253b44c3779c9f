/*
 * Describes how a board is painted, as one snapshot of colours, line widths, typefaces and display
 * options. Code sets the public fields of PuzzleThemeBuilder, whose starting values already form a
 * complete theme, and then calls build. build copies every field into the private constructor, so
 * later edits to the builder leave themes that were already built unchanged. Line widths are
 * stored as LineWidth pairs and become pixels only when a board size and display density are
 * known.
 */
package theme;

import android.graphics.Typeface;

import ui.policy.EditPencilMode;
import ui.policy.SquigglyRule;

/**
 * How a puzzle board is drawn: colours, line widths, typefaces and the display options taken from
 * the settings. Built by {@link PuzzleThemeBuilder}, whose defaults are the bright theme.
 */
public final class PuzzleTheme {

    public final boolean boldGrid;
    public final boolean showBoxLines;
    public final boolean showCellShading;
    public final int gridLineColor;
    public final int boxLineColor;
    public final int selectionColor;
    public final int givenDigitColor;
    public final int enteredDigitColor;
    public final int pencilMarkColor;
    public final int errorColor;
    public final int hintColor;
    public final int conflictColor;
    public final int backgroundColor;
    public final int markerColor;
    public final int markerAltColor;
    public final int accentColor;
    public final int shadowColor;
    public final int outlineColor;
    /** Nine highlight colours, one per highlight index. */
    public final int[] highlightColors;
    public final int[] backgroundGradient;
    public final int[] digitPalette;
    public final int[] pencilPalette;
    /**
     * All four are turned into pixels through LineWidth.toPixels, for each board size the caller
     * gives.
     */
    public final LineWidth thinLineWidth;
    public final LineWidth thickLineWidth;
    public final LineWidth selectionLineWidth;
    public final LineWidth highlightLineWidth;
    /** Style resources for dialogs and popups over the board. */
    public final int dialogTheme;
    public final int popupTheme;
    public final Typeface digitTypeface;
    public final Typeface pencilTypeface;
    public final boolean phoneStyleKeypad;
    public final SquigglyRule coloredRegions;
    public final EditPencilMode highlightCurrentDigit;

    /**
     * Private, so build is the only way to get a theme; scalar fields and object references are
     * copied as they are.
     */
    private PuzzleTheme(PuzzleThemeBuilder b) {
        boldGrid = b.boldGrid;
        showBoxLines = b.showBoxLines;
        showCellShading = b.showCellShading;
        gridLineColor = b.gridLineColor;
        boxLineColor = b.boxLineColor;
        selectionColor = b.selectionColor;
        givenDigitColor = b.givenDigitColor;
        enteredDigitColor = b.enteredDigitColor;
        pencilMarkColor = b.pencilMarkColor;
        errorColor = b.errorColor;
        hintColor = b.hintColor;
        conflictColor = b.conflictColor;
        backgroundColor = b.backgroundColor;
        markerColor = b.markerColor;
        markerAltColor = b.markerAltColor;
        accentColor = b.accentColor;
        shadowColor = b.shadowColor;
        outlineColor = b.outlineColor;
        // Clones give each theme its own arrays, so one builder can be changed and built again; a
        // null array set on the builder throws NullPointerException here.
        highlightColors = b.highlightColors.clone();
        backgroundGradient = b.backgroundGradient.clone();
        digitPalette = b.digitPalette.clone();
        pencilPalette = b.pencilPalette.clone();
        thinLineWidth = b.thinLineWidth;
        thickLineWidth = b.thickLineWidth;
        selectionLineWidth = b.selectionLineWidth;
        highlightLineWidth = b.highlightLineWidth;
        dialogTheme = b.dialogTheme;
        popupTheme = b.popupTheme;
        digitTypeface = b.digitTypeface;
        pencilTypeface = b.pencilTypeface;
        phoneStyleKeypad = b.phoneStyleKeypad;
        coloredRegions = b.coloredRegions;
        highlightCurrentDigit = b.highlightCurrentDigit;
    }

    /**
     * A line width as a fraction of the board's side, never thinner than a minimum in dp.
     */
    public static final class LineWidth {
        /**
         * Share of the board side in pixels, for example 0.0025 gives 2.5 px on a 1000 px board.
         */
        public final float fraction;
        public final float minimumDp;

        /**
         * The width in pixels on a board of the given side in pixels, at the given display density.
         */
        public float toPixels(float boardSizePx, float density) {
            // With the thin default (0.0025, 0.25 dp) at density 2, a 1000 px board gives max(2.5,
            // 0.5) = 2.5 px. A 100 px board gives max(0.25, 0.5) = 0.5 px, where the minimum wins.
            return Math.max(boardSizePx * fraction, minimumDp * density);
        }

        /**
         * Package-private, so code outside the theme package gets instances from
         * PuzzleThemeBuilder.lineWidth.
         */
        LineWidth(float fraction, float minimumDp) {
            this.fraction = fraction;
            this.minimumDp = minimumDp;
        }
    }

    /**
     * Filled field by field by ToolbarTheme and the screens, then built. The field defaults are the
     * bright theme's.
     */
    public static final class PuzzleThemeBuilder {
        /**
         * Public mutable fields with bright-theme values; a caller overwrites only what differs
         * and leaves the rest in place.
         */
        public boolean boldGrid = true;
        public boolean showBoxLines = true;
        public boolean showCellShading = false;
        public int gridLineColor = 0x80503c28;
        public int boxLineColor = 0xff3c2814;
        public int selectionColor = 0xb0ffd27f;
        public int givenDigitColor = 0xff2b1d0e;
        public int enteredDigitColor = 0xff1f4e8c;
        public int pencilMarkColor = 0xff4a3b2c;
        public int errorColor = 0xffd50000;
        public int hintColor = 0xa040c020;
        public int conflictColor = 0xb0ff0000;
        public int backgroundColor = 0xfff6efe6;
        public int markerColor = 0xf0ffd000;
        public int markerAltColor = 0xf0d0a000;
        public int accentColor = 0xffe65100;
        public int shadowColor = 0xe08d6e63;
        public int outlineColor = 0xc0e53935;
        /**
         * All nine entries share the same top alpha byte, 0x50, so every highlight colour is
         * equally translucent.
         */
        public int[] highlightColors = {
                0x50ff0000, 0x50000000, 0x5000ff00, 0x50808080, 0x5000ffff,
                0x500000ff, 0x50ffff00, 0x50ff00ff, 0x50ffffff
        };
        public int[] backgroundGradient = { 0x00000000, 0xffe8dccb };
        /**
         * Field initialisers run for each new builder, so each builder computes its own palettes.
         */
        public int[] digitPalette = app.util.ColorPalette.hueWheel(0xffffe0c0, 3);
        public int[] pencilPalette = app.util.ColorPalette.hueWheel(0xffffffd0, 4);
        /**
         * Each default minimum is one hundredth of its fraction in dp (0.25 against 0.0025, 0.75
         * against 0.0075), so the fraction decides on boards wider than 100 dp and the minimum
         * decides below that.
         */
        public LineWidth thinLineWidth = lineWidth(0.0025F, 0.25F);
        public LineWidth thickLineWidth = lineWidth(0.0075F, 0.75F);
        public LineWidth selectionLineWidth = lineWidth(0.0065F, 0.65F);
        public LineWidth highlightLineWidth = lineWidth(0.0065F, 0.65F);
        public int dialogTheme = app.core2.DialogThemes.light;
        public int popupTheme = app.core2.DialogThemes.base;
        /**
         * Typeface objects are shared by reference between the builder and every theme built from
         * it.
         */
        public Typeface digitTypeface = Typeface.DEFAULT_BOLD;
        public Typeface pencilTypeface = Typeface.DEFAULT;
        public boolean phoneStyleKeypad = true;
        public SquigglyRule coloredRegions = SquigglyRule.REASONABLE;
        public EditPencilMode highlightCurrentDigit = EditPencilMode.VALUES_AND_PENCIL;

        /**
         * This is the public route to the package-private LineWidth constructor, so screens
         * outside this package can replace any of the four widths.
         */
        public static LineWidth lineWidth(float fraction, float minimumDp) {
            return new LineWidth(fraction, minimumDp);
        }

        /**
         * Each call builds a new theme from the builder's current values, and the builder stays
         * usable afterwards.
         */
        public PuzzleTheme build() {
            return new PuzzleTheme(this);
        }
    }
}
