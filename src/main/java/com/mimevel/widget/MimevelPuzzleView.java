/*
 * A custom View that renders a square puzzle board from a Puzzle it is registered on. The board is
 * layered with view-side state set by callers: the marked cell, a highlighted digit, preview and
 * pause flags, hints, a temporary state for one cell, and a timed digit flash. Every setter only
 * stores its value and invalidates, so all painting happens in onDraw. onDraw draws region fills,
 * per-cell fills, grid lines and then digits, each layer over the previous one. The board
 * rectangle and cell size are recomputed when the puzzle or the view size changes, and findCellAt
 * and getCellCenter convert between points and cells using them.
 */
package com.mimevel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import app.puzzle.Cell;
import app.puzzle.CellState;
import app.puzzle.CellStyle;
import app.puzzle.HighlightSet;
import app.puzzle.Puzzle;
import app.puzzle.PuzzleGrid;

import theme.PuzzleTheme;
import ui.policy.EditPencilMode;

/**
 * Draws a puzzle board: region shading and extra regions, the grid with thick region borders,
 * givens, entries, pencil marks, the marked cell, the highlighted digit, error marks and flashes.
 * It redraws whenever the puzzle reports a change. Touches are handled by FingertipOverlay.
 */
public class MimevelPuzzleView extends View implements Puzzle.Listener {

    /**
     * How long a flash stays visible before endFlash clears it, in milliseconds.
     */
    private static final long FLASH_MILLIS = 800;

    /**
     * The three paints are reused for every draw; each drawing step sets the colour, width or size
     * it needs before using them.
     */
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Filled in place by drawLabel so that drawing a label allocates no new metrics object.
     */
    private final Paint.FontMetrics metrics = new Paint.FontMetrics();
    /**
     * The square area the board occupies within the padding; it is set only by updateCellSize, and
     * every cell position is an offset from its left and top.
     */
    private final RectF board = new RectF();
    /**
     * Scratch rectangle for one cell; each setCellRect call overwrites it, so it holds only the
     * most recently positioned cell.
     */
    private final RectF cellRect = new RectF();
    /**
     * Kept as a single instance so that flashDigits can cancel the pending end of an earlier flash
     * with removeCallbacks.
     */
    private final Runnable endFlash = () -> setFlashing(null);

    private PuzzleTheme theme = new PuzzleTheme.PuzzleThemeBuilder().build();
    private Puzzle puzzle;
    /**
     * Per-region colours cached by drawRegions. null means they must be computed again, which
     * setPuzzle and setTheme force because both grid and palette feed colorRegions.
     */
    private int[] regionColors;
    private boolean preview;
    private boolean paused;
    private boolean hints;
    private Integer highlightedDigit;
    private Cell markedPosition;
    /**
     * When set, stateAt returns candidates for this cell instead of the puzzle's own state.
     */
    private Cell candidatesPosition;
    private CellState candidates;
    /**
     * Digits currently lit by flashDigits, or null when no flash is running.
     */
    private HighlightSet flashing;
    /**
     * Both cell sizes are derived from the same square side, so they are always equal; they are
     * kept apart only as two getters.
     */
    private float cellWidth;
    private float cellHeight;

    public MimevelPuzzleView(Context context) {
        this(context, null);
    }

    public MimevelPuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text.setTextAlign(Paint.Align.CENTER);
        line.setStyle(Paint.Style.STROKE);
    }

    public void setPuzzle(Puzzle puzzle) {
        // Unregistering from the previous puzzle first stops it from invalidating this view after
        // the puzzle has been replaced.
        if (this.puzzle != null) {
            this.puzzle.removeListener(this);
        }
        this.puzzle = puzzle;
        // The cached region colours and the candidate overlay belong to the previous grid, so both
        // are dropped.
        regionColors = null;
        candidatesPosition = null;
        if (puzzle != null) {
            puzzle.addListener(this);
        }
        // The cell size depends on the puzzle's size, so it must be recomputed here as well as on
        // resize.
        updateCellSize();
        invalidate();
    }

    public Puzzle getPuzzle() {
        return puzzle;
    }

    @Override
    public void onPuzzleChanged(Puzzle puzzle) {
        invalidate();
    }

    public void setTheme(PuzzleTheme theme) {
        this.theme = theme;
        regionColors = null;
        invalidate();
    }

    /** A preview shows the puzzle without selection or highlights. */
    public void setPreview(boolean preview) {
        this.preview = preview;
        invalidate();
    }

    /** A paused board hides its digits. */
    public void setPaused(boolean paused) {
        this.paused = paused;
        invalidate();
    }

    public void setHighlightedDigit(Integer digit) {
        highlightedDigit = digit;
        invalidate();
    }

    public Integer getHighlightedDigit() {
        return highlightedDigit;
    }

    public void setMarkedPosition(Cell cell) {
        markedPosition = cell;
        invalidate();
    }

    public Cell getMarkedPosition() {
        return markedPosition;
    }

    /**
     * Draws the given state at the cell instead of the puzzle's; a null cell or state shows the
     * puzzle again.
     */
    public void showCandidates(Cell cell, CellState state) {
        // When the state is null, both fields are cleared whatever cell is passed, so stateAt
        // never finds a position without a state to show.
        candidatesPosition = state == null ? null : cell;
        candidates = state == null ? null : new CellState(state);
        invalidate();
    }

    /** Lights up the cells holding the given digits for a moment. */
    public void flashDigits(HighlightSet digits) {
        // Cancelling the pending end first gives a new flash its full FLASH_MILLIS instead of
        // letting the previous flash's timer cut it short.
        removeCallbacks(endFlash);
        setFlashing(digits);
        postDelayed(endFlash, FLASH_MILLIS);
    }

    /** Shows the error marks of a check with an outline, until disableHints. */
    public void enableHints() {
        hints = true;
        invalidate();
    }

    public void disableHints() {
        hints = false;
        invalidate();
    }

    /** Flares up every placed digit, as after solving. */
    public void refreshSettings() {
        if (puzzle != null) {
            // getCompletedDigits supplies the digit set that the flash lights up.
            flashDigits(puzzle.getCompletedDigits());
        }
    }

    private void setFlashing(HighlightSet digits) {
        flashing = digits;
        invalidate();
    }

    public float getCellWidth() {
        return cellWidth;
    }

    public float getCellHeight() {
        return cellHeight;
    }

    /**
     * The cell under the point, or null. A point beyond the board's edge still finds the edge cell
     * when it is less than edgeFraction of a cell plus slop pixels away.
     */
    public Cell findCellAt(float x, float y, float edgeFraction, float slop) {
        // Before a puzzle is set or the view is laid out, there are no cells to hit.
        if (puzzle == null || cellWidth <= 0) {
            return null;
        }
        // Example: board.left 0, cellWidth 100, edgeFraction 0.25 and slop 10 give a margin of 35.
        // x = -30 is accepted and x = -40 returns null.
        float marginX = edgeFraction * cellWidth + slop;
        float marginY = edgeFraction * cellHeight + slop;
        if (x < board.left - marginX || x > board.right + marginX
                || y < board.top - marginY || y > board.bottom + marginY) {
            return null;
        }
        int size = puzzle.getSize();
        // An accepted point beyond the edge divides to a value below 0 or at least size, and
        // clamping maps it to the edge cell. For example, x = -30 floors to -1 and becomes column
        // 0.
        int column = Math.max(0, Math.min(size - 1, (int) Math.floor((x - board.left) / cellWidth)));
        int row = Math.max(0, Math.min(size - 1, (int) Math.floor((y - board.top) / cellHeight)));
        return Cell.at(row, column);
    }

    public PointF getCellCenter(Cell cell) {
        // Example: board.left 20, cellWidth 40 and column 2 give x = 20 + 2.5 * 40 = 120. The
        // result is only meaningful after updateCellSize has run with a real size.
        return new PointF(board.left + (cell.column + 0.5f) * cellWidth, board.top + (cell.row + 0.5f) * cellHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateCellSize();
    }

    private void updateCellSize() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The board is the largest square that fits inside the padding. Math.max keeps the side at
        // 0 when padding exceeds the size, for instance before layout when the width is still 0.
        float side = Math.max(0, Math.min(width, height));
        // Centres the square in the longer direction. Example: 400 x 600 with no padding gives
        // side 400, left 0 and top 100.
        float left = getPaddingLeft() + (width - side) / 2;
        float top = getPaddingTop() + (height - side) / 2;
        board.set(left, top, left + side, top + side);
        // Without a puzzle the whole square counts as one cell; for a 9x9 puzzle on a side of 400
        // each cell is about 44.4 px.
        int size = puzzle == null ? 1 : puzzle.getSize();
        cellWidth = side / size;
        cellHeight = side / size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background covers only the board square, not the padding around it.
        fill.setColor(theme.backgroundColor);
        canvas.drawRect(board, fill);
        // An empty board, from a zero-sized view, returns after the background and before any of
        // the per-cell loops.
        if (puzzle == null || board.isEmpty()) {
            return;
        }
        int size = puzzle.getSize();
        drawRegions(canvas, size);
        // A paused board shows its regions and grid, but neither cell marks nor digits.
        if (!paused) {
            for (int row = 0; row < size; row++) {
                for (int column = 0; column < size; column++) {
                    drawCellBackground(canvas, row, column);
                }
            }
        }
        // Grid lines are drawn after the cell fills so that selection and highlight colours never
        // cover them.
        drawGrid(canvas, size);
        if (paused) {
            return;
        }
        // Digits come last, on top of every fill and line.
        for (int row = 0; row < size; row++) {
            for (int column = 0; column < size; column++) {
                drawCellContent(canvas, row, column, size);
            }
        }
    }

    private void setCellRect(int row, int column) {
        float left = board.left + column * cellWidth;
        float top = board.top + row * cellHeight;
        cellRect.set(left, top, left + cellWidth, top + cellHeight);
    }

    private void fillCell(Canvas canvas, int row, int column, int color) {
        // Overwrites cellRect and the fill colour, so a caller that needs cellRect afterwards must
        // call setCellRect again.
        setCellRect(row, column);
        fill.setColor(color);
        canvas.drawRect(cellRect, fill);
    }

    /** Region colours (per SquigglyRule) or alternate shading, then the extra regions. */
    private void drawRegions(Canvas canvas, int size) {
        PuzzleGrid grid = puzzle.getGrid();
        // Whether region colouring applies depends on the theme and on the puzzle's type. Without
        // it, regions fall back to alternate shading or to no fill at all.
        boolean colored = theme.coloredRegions.appliesTo(puzzle.getPuzzleType());
        // Colours are computed once and reused on later draws until setPuzzle or setTheme clears
        // the cache.
        if (colored && regionColors == null) {
            regionColors = colorRegions(grid, size, theme.digitPalette);
        }
        for (int row = 0; row < size; row++) {
            for (int column = 0; column < size; column++) {
                int region = grid.getRegion(row, column);
                if (colored) {
                    fillCell(canvas, row, column, regionColors[region]);
                } else if (theme.showCellShading && region % 2 == 1) {
                    fillCell(canvas, row, column, theme.backgroundGradient[theme.backgroundGradient.length - 1]);
                }
            }
        }
        for (CellStyle style : grid.getStyles()) {
            // Example: a style with index 2 and a kind of ordinal 1, with four highlight colours,
            // uses colour (2 + 1) % 4 = 3.
            int color = theme.highlightColors[(style.index + style.kind.ordinal()) % theme.highlightColors.length];
            for (Cell cell : style.cells) {
                fillCell(canvas, cell.row, cell.column, color);
            }
        }
    }

    /** Gives each region the first palette colour no touching region has taken yet. */
    private static int[] colorRegions(PuzzleGrid grid, int size, int[] palette) {
        // Arrays are sized by the puzzle size, so region numbers are used directly as indexes from
        // 0 to size - 1.
        int[] colors = new int[size];
        // chosen holds the palette index plus one, so 0 marks a region that has no colour yet and
        // that markNeighbours ignores.
        int[] chosen = new int[size];
        for (int region = 0; region < size; region++) {
            boolean[] taken = new boolean[palette.length];
            for (int row = 0; row < size; row++) {
                for (int column = 0; column < size; column++) {
                    if (grid.getRegion(row, column) == region) {
                        markNeighbours(grid, size, row, column, region, chosen, taken);
                    }
                }
            }
            int index = 0;
            // Greedy choice in region order, taking the first colour not taken. Example: region 0
            // gets palette[0]; region 1, touching region 0, finds taken[0] set and gets
            // palette[1]. When every colour but the last is taken, the loop stops at the last
            // index and uses that colour.
            while (index < palette.length - 1 && taken[index]) {
                index++;
            }
            chosen[region] = index + 1;
            colors[region] = palette[index];
        }
        return colors;
    }

    private static void markNeighbours(PuzzleGrid grid, int size, int row, int column, int region, int[] chosen, boolean[] taken) {
        // Scans the 3x3 block around the cell, diagonals included, so regions that meet only at a
        // corner are also treated as touching.
        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                int r = row + i;
                int c = column + j;
                if (r >= 0 && r < size && c >= 0 && c < size && grid.getRegion(r, c) != region
                        && chosen[grid.getRegion(r, c)] > 0) {
                    taken[chosen[grid.getRegion(r, c)] - 1] = true;
                }
            }
        }
    }

    private CellState stateAt(int row, int column) {
        // The candidate overlay replaces the puzzle's state for exactly one cell, both for fills
        // and for digits.
        Cell shown = candidatesPosition;
        if (shown != null && shown.row == row && shown.column == column) {
            return candidates;
        }
        return puzzle.getCellAt(row, column);
    }

    private void drawCellBackground(Canvas canvas, int row, int column) {
        CellState state = stateAt(row, column);
        // A preview skips the selection and digit-highlight fills, but still shows flashes and
        // error tints.
        if (!preview) {
            if (markedPosition != null && markedPosition.row == row && markedPosition.column == column) {
                fillCell(canvas, row, column, theme.selectionColor);
            }
            // The digit highlight is drawn after the selection, so a marked cell holding the
            // highlighted digit shows the marker colour.
            if (highlightedDigit != null && theme.highlightCurrentDigit != EditPencilMode.NEVER
                    && state.hasValue(highlightedDigit)) {
                fillCell(canvas, row, column, theme.markerColor);
            }
        }
        // A flash lights only cells that hold a value, not cells with just pencil marks.
        if (flashing != null && state.hasValue() && flashing.contains(state.getValue())) {
            fillCell(canvas, row, column, theme.shadowColor);
        }
        // The error tint comes last and at alpha 0x50, so the fills beneath it stay partly
        // visible.
        if (hints && puzzle.isError(row, column)) {
            fillCell(canvas, row, column, ColorUtils.setAlphaComponent(theme.conflictColor, 0x50));
        }
    }

    private void drawGrid(Canvas canvas, int size) {
        float side = board.width();
        float density = getResources().getDisplayMetrics().density;
        line.setColor(theme.gridLineColor);
        // Line widths are converted from theme units using both the board side and the display
        // density, so they scale with the board.
        line.setStrokeWidth(theme.thinLineWidth.toPixels(side, density));
        for (int i = 1; i < size; i++) {
            // Interior lines only, from i = 1 to size - 1; the outer border is drawn later with
            // the thick stroke.
            canvas.drawLine(board.left + i * cellWidth, board.top, board.left + i * cellWidth, board.bottom, line);
            canvas.drawLine(board.left, board.top + i * cellHeight, board.right, board.top + i * cellHeight, line);
        }
        PuzzleGrid grid = puzzle.getGrid();
        line.setColor(theme.boxLineColor);
        // A bold grid multiplies the thick width by 1.5.
        line.setStrokeWidth(theme.thickLineWidth.toPixels(side, density) * (theme.boldGrid ? 1.5f : 1f));
        // Square caps extend each segment by half its width, which closes the gaps where thick
        // borders meet at corners. The cap stays set for the hint outlines drawn below.
        line.setStrokeCap(Paint.Cap.SQUARE);
        for (int row = 0; row < size; row++) {
            for (int column = 0; column < size; column++) {
                float x = board.left + column * cellWidth;
                float y = board.top + row * cellHeight;
                // A thick segment is drawn only on the right or bottom edge of a cell whose
                // neighbour lies in another region, so each border is drawn once.
                if (theme.showBoxLines && column + 1 < size && grid.getRegion(row, column) != grid.getRegion(row, column + 1)) {
                    canvas.drawLine(x + cellWidth, y, x + cellWidth, y + cellHeight, line);
                }
                if (theme.showBoxLines && row + 1 < size && grid.getRegion(row, column) != grid.getRegion(row + 1, column)) {
                    canvas.drawLine(x, y + cellHeight, x + cellWidth, y + cellHeight, line);
                }
            }
        }
        // The outer border uses the thick stroke and is centred on the board's edge, so half of
        // its width falls outside the board.
        canvas.drawRect(board, line);
        if (hints) {
            line.setColor(theme.outlineColor);
            line.setStrokeWidth(theme.highlightLineWidth.toPixels(side, density));
            for (int row = 0; row < size; row++) {
                for (int column = 0; column < size; column++) {
                    if (puzzle.isError(row, column)) {
                        setCellRect(row, column);
                        // Insetting by the stroke width keeps the error outline inside its cell
                        // and off the neighbouring grid lines.
                        cellRect.inset(line.getStrokeWidth(), line.getStrokeWidth());
                        canvas.drawRect(cellRect, line);
                    }
                }
            }
        }
    }

    private void drawCellContent(Canvas canvas, int row, int column, int size) {
        CellState state = stateAt(row, column);
        setCellRect(row, column);
        if (state.hasValue()) {
            boolean given = puzzle.isGiven(row, column);
            text.setTypeface(theme.digitTypeface);
            // A value fills 70 percent of the cell height. Given digits take precedence over the
            // error colour, so a given is never drawn as an error.
            text.setTextSize(cellHeight * 0.7f);
            text.setColor(given ? theme.givenDigitColor
                    : puzzle.isError(row, column) ? theme.errorColor : theme.enteredDigitColor);
            drawLabel(canvas, state.getValue(), cellRect.centerX(), cellRect.centerY());
            return;
        }
        // Pencil marks sit on a small grid of ceil(sqrt(size)) columns. For size 9 this is 3x3;
        // for size 6 it is 3 columns and (6 + 2) / 3 = 2 rows.
        int columns = (int) Math.ceil(Math.sqrt(size));
        int rows = (size + columns - 1) / columns;
        float markWidth = cellWidth / columns;
        float markHeight = cellHeight / rows;
        // Pencil marks are circled only when the theme highlights the current digit for both
        // values and pencil marks, and never in preview.
        boolean markHighlight = !preview && highlightedDigit != null
                && theme.highlightCurrentDigit == EditPencilMode.VALUES_AND_PENCIL;
        text.setTypeface(theme.pencilTypeface);
        text.setTextSize(markHeight * 0.8f);
        for (int digit = 0; digit < size; digit++) {
            if (!state.hasPencilMark(digit)) {
                continue;
            }
            // Digits are 0-based and placed row-major. For size 9, digit 4 (shown as 5) sits in
            // mark column 1 and mark row 1, the centre of the cell.
            float x = cellRect.left + (digit % columns + 0.5f) * markWidth;
            float y = cellRect.top + (digit / columns + 0.5f) * markHeight;
            if (markHighlight && highlightedDigit == digit) {
                fill.setColor(theme.markerAltColor);
                canvas.drawCircle(x, y, Math.min(markWidth, markHeight) * 0.45f, fill);
            }
            text.setColor(theme.pencilMarkColor);
            drawLabel(canvas, digit, x, y);
        }
    }

    /** Draws the 0-based digit as its 1-based number, centred on the point. */
    private void drawLabel(Canvas canvas, int digit, float x, float y) {
        text.getFontMetrics(metrics);
        // Ascent is negative and descent positive, so subtracting their mean centres the text
        // vertically on y.
        canvas.drawText(String.valueOf(digit + 1), x, y - (metrics.ascent + metrics.descent) / 2, text);
    }
}
