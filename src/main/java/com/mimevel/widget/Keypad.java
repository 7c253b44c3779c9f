/*
 * Lays out keypad buttons in a grid with 3 columns in landscape and 5 otherwise; setColumns also
 * accepts 7. The constructor reads gravity, size caps and one drawable resource per Key from the
 * style, and createKeyView turns a Key into a KeypadButton showing that drawable. onMeasure splits
 * the available space into column widths and row heights, balances their aspect ratio, and stores
 * them with the leftover space in fields. onLayout reads those fields, so it depends on a measure
 * pass having run first. The spacing tables and ratio limits depend on the column count and are
 * rebuilt whenever it changes.
 */
package com.mimevel.widget;

import app.util.DisplayUtil;
import app.core2.DefaultStyles;
import app.core2.StyleableAttrs;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.HashMap;

public class Keypad extends ViewGroup {

    /**
     * Only its horizontal and vertical gravity bits are read, to place the grid inside any space
     * left over after measuring.
     */
    private final int gravity;
    /**
     * computeColumnWidths and computeRowHeights take the smaller of this and an even share, so it
     * caps each cell rather than raising it.
     */
    private final int minButtonWidth;
    private final int minButtonHeight;

    /**
     * Holds a non-zero drawable id for each of the 16 keys after construction; createKeyView
     * unboxes the entry, so every Key must be present.
     */
    private final HashMap<Key, Integer> keyResources = new HashMap<>();

    /**
     * Gap after each column, indexed by column; the last entry is 0, so no gap trails the final
     * column.
     */
    private int[] horizontalSpacings;
    /**
     * Gap after each row, indexed by row; onMeasure adds up all entries for the reserved height,
     * whether or not that many rows exist.
     */
    private int[] verticalSpacings;

    private int columns;
    private float minRatio;
    private float maxRatio;

    /**
     * Written by onMeasure and read by onLayout; both stay null until the first measure.
     */
    private int[] columnWidths;
    private int[] rowHeights;

    /**
     * Space that resolveSize grants beyond the grid's own size; the start offsets shift the grid
     * by it only when it is positive.
     */
    private int extraWidth;
    private int extraHeight;

    public enum Key {
        ONE,
        TWO,
        THREE,
        FOUR,
        FIVE,
        SIX,
        SEVEN,
        EIGHT,
        NINE,
        CHECK,
        INVERT,
        PAUSE,
        PENCIL,
        CLEAR,
        REDO,
        UNDO
    }

    public Keypad(Context context, AttributeSet attrs) {
        this(context, attrs, DefaultStyles.KEYPAD_STYLE);
    }

    public Keypad(Context context, AttributeSet attrs, int styleId) {
        super(context, attrs, styleId);

        Resources res = getResources();
        int orientation = res.getConfiguration().orientation;
        // Only landscape gets 3 columns; any other orientation value, including undefined, gets 5.
        columns = (orientation != Configuration.ORIENTATION_LANDSCAPE) ? 5 : 3;

        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.KEYPAD, styleId, 0);
        gravity = ta.getInt(StyleableAttrs.GRAVITY, Gravity.CENTER);

        // The defaults go through DisplayUtil.toPixelsRounded, so a style without these attributes
        // still gets pixel caps scaled for the screen.
        minButtonWidth = ta.getDimensionPixelSize(StyleableAttrs.MIN_BUTTON_WIDTH, DisplayUtil.toPixelsRounded(context, 100));
        minButtonHeight = ta.getDimensionPixelSize(StyleableAttrs.MIN_BUTTON_HEIGHT, DisplayUtil.toPixelsRounded(context, 80));

        // Each call throws IllegalStateException when the style lacks that key's resource, so
        // construction fails unless all 16 are defined.
        mapKeyResource(ta, StyleableAttrs.KEY_ONE, Key.ONE);
        mapKeyResource(ta, StyleableAttrs.KEY_TWO, Key.TWO);
        mapKeyResource(ta, StyleableAttrs.KEY_THREE, Key.THREE);
        mapKeyResource(ta, StyleableAttrs.KEY_FOUR, Key.FOUR);
        mapKeyResource(ta, StyleableAttrs.KEY_FIVE, Key.FIVE);
        mapKeyResource(ta, StyleableAttrs.KEY_SIX, Key.SIX);
        mapKeyResource(ta, StyleableAttrs.KEY_SEVEN, Key.SEVEN);
        mapKeyResource(ta, StyleableAttrs.KEY_EIGHT, Key.EIGHT);
        mapKeyResource(ta, StyleableAttrs.KEY_NINE, Key.NINE);
        mapKeyResource(ta, StyleableAttrs.KEY_CHECK, Key.CHECK);
        mapKeyResource(ta, StyleableAttrs.KEY_INVERT, Key.INVERT);
        mapKeyResource(ta, StyleableAttrs.KEY_PAUSE, Key.PAUSE);
        mapKeyResource(ta, StyleableAttrs.KEY_PENCIL, Key.PENCIL);
        mapKeyResource(ta, StyleableAttrs.KEY_CLEAR, Key.CLEAR);
        mapKeyResource(ta, StyleableAttrs.KEY_REDO, Key.REDO);
        mapKeyResource(ta, StyleableAttrs.KEY_UNDO, Key.UNDO);

        ta.recycle();

        // Both read the columns value set above, and both throw for any count other than 3, 5 or
        // 7.
        updateSpacings();
        updateRatios();

        // In a tools preview only, 15 keys are added in row-major order for a 5-column grid: undo,
        // 1, 2, 3, pencil, then redo, 4, 5, 6, clear, then check, 7, 8, 9, pause.
        if (isInEditMode()) {
            addView(createKeyView(Key.UNDO));
            addView(createKeyView(Key.ONE));
            addView(createKeyView(Key.TWO));
            addView(createKeyView(Key.THREE));
            addView(createKeyView(Key.PENCIL));
            addView(createKeyView(Key.REDO));
            addView(createKeyView(Key.FOUR));
            addView(createKeyView(Key.FIVE));
            addView(createKeyView(Key.SIX));
            addView(createKeyView(Key.CLEAR));
            addView(createKeyView(Key.CHECK));
            addView(createKeyView(Key.SEVEN));
            addView(createKeyView(Key.EIGHT));
            addView(createKeyView(Key.NINE));
            addView(createKeyView(Key.PAUSE));
        }
    }

    /**
     * Checks only the width/height ratio of the first cell, then gives every row, or every column,
     * the same corrected size. Sizes only shrink: a 90 wide, 100 high cell has ratio 0.9, below
     * 1.1, so every row becomes 81 high. With no keys there is no row, and nothing to balance.
     */
    private void balanceSizes(int[] columnWidths, int[] rowHeights) {
        if (rowHeights.length == 0) {
            return;
        }
        int firstColumnWidth = columnWidths[0];
        int firstRowHeight = rowHeights[0];

        // If the first row height is 0, a positive width gives an infinite ratio and every column
        // becomes 0 wide; a zero width as well gives NaN, which fails both tests.
        float ratio = ((float) firstColumnWidth) / firstRowHeight;
        if (ratio < minRatio) {
            Arrays.fill(rowHeights, (int) (firstColumnWidth / minRatio));
        } else if (ratio > maxRatio) {
            // A 250 wide, 100 high cell has ratio 2.5, above 2.0, so every column becomes 200
            // wide.
            Arrays.fill(columnWidths, (int) (firstRowHeight * maxRatio));
        }
    }

    /**
     * Gives each column the smaller of the cap and an even share of what is still unassigned, so
     * rounding remainders move to later columns. 103 pixels over 5 columns with a cap of 100 gives
     * 20, 20, 21, 21, 21; 1000 pixels gives 100 each, and the unused space later becomes
     * extraWidth.
     */
    private int[] computeColumnWidths(int n, int size) {
        int[] cols = new int[n];
        int remain = size;
        for (int i = 0; i < n; i++) {
            int x = Math.min(minButtonWidth, remain / (n - i));
            remain -= x;
            cols[i] = x;
        }
        return cols;
    }

    /**
     * Same split as computeColumnWidths, over rows with minButtonHeight as the cap; an n of 0,
     * when there are no children, yields an empty array.
     */
    private int[] computeRowHeights(int n, int size) {
        int[] rows = new int[n];
        int remain = size;
        for (int i = 0; i < n; i++) {
            int x = Math.min(minButtonHeight, remain / (n - i));
            remain -= x;
            rows[i] = x;
        }
        return rows;
    }

    /**
     * The 3- and 5-column grids accept width-to-height ratios from 1.1 to 2.0, the 7-column grid
     * from 0.9 to 2.0.
     */
    private void updateRatios() {
        switch (columns) {
            case 3:
            case 5:
                minRatio = 1.1f;
                maxRatio = 2.0f;
                break;
            case 7:
                minRatio = 0.9f;
                maxRatio = 2.0f;
                break;
            default:
                throw new IllegalStateException("Unsupported " +
                    "number of columns: " + columns);
        }
    }

    /**
     * With 3 columns, the large gap falls between the third and fourth rows; with 5 columns, it
     * follows the first and fourth columns.
     */
    private void updateSpacings() {
        Context context = getContext();
        int smallSize = DisplayUtil.toPixelsRounded(context, 3.0f);
        int mediumSize = DisplayUtil.toPixelsRounded(context, 4.0f);
        int largeSize = DisplayUtil.toPixelsRounded(context, 8.0f);

        switch (columns) {
            case 3:
                horizontalSpacings = new int[]{mediumSize, mediumSize, 0};
                verticalSpacings = new int[]{smallSize, smallSize, largeSize, smallSize, 0};
                break;
            case 5:
                horizontalSpacings = new int[]{largeSize, mediumSize, mediumSize, largeSize, 0};
                verticalSpacings = new int[]{smallSize, smallSize, 0};
                break;
            case 7:
                horizontalSpacings = new int[]{smallSize, smallSize, smallSize, smallSize, smallSize,
                    smallSize, 0};
                verticalSpacings = new int[]{smallSize, 0};
                break;
            default:
                throw new IllegalStateException("Unsupported " +
                    "number of columns: " + columns);
        }
    }

    /**
     * Starts at the left padding and adds all of extraWidth for right gravity, or half of it for
     * center: 41 spare pixels centered give 20. Any other horizontal gravity, or no spare space,
     * keeps the padding edge.
     */
    private int getStartLeftOffset() {
        int left = getPaddingLeft();
        if (extraWidth > 0) {
            switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.LEFT:
                    break;
                case Gravity.CENTER_HORIZONTAL:
                    left += extraWidth / 2;
                    break;
                case Gravity.RIGHT:
                    left += extraWidth;
                    break;
            }
        }
        return left;
    }

    /**
     * Vertical counterpart of getStartLeftOffset, using the top padding, extraHeight and the
     * vertical gravity bits.
     */
    private int getStartTopOffset() {
        int top = getPaddingTop();
        if (extraHeight > 0) {
            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.TOP:
                    break;
                case Gravity.CENTER_VERTICAL:
                    top += extraHeight / 2;
                    break;
                case Gravity.BOTTOM:
                    top += extraHeight;
                    break;
            }
        }
        return top;
    }

    private void mapKeyResource(TypedArray ta, int index, Key key) {
        // A 0 comes back when the attribute is absent, and it is rejected rather than stored.
        int resId = ta.getResourceId(index, 0);
        if (resId == 0) {
            throw new IllegalStateException();
        }
        keyResources.put(key, resId);
    }

    /**
     * Narrows every child to KeypadButton; onMeasure and onLayout go through this, so a child of
     * any other type makes them throw ClassCastException.
     */
    @Override
    public KeypadButton getChildAt(int index) {
        return (KeypadButton) super.getChildAt(index);
    }

    /**
     * The view is only created, not added; its position in the grid is its index in the row-major
     * order onLayout uses.
     */
    public KeypadButton createKeyView(Key key) {
        KeypadButton view = new KeypadButton(getContext());
        int resId = keyResources.get(key);
        view.setImageResource(resId);
        return view;
    }

    /**
     * All three factories give 0 by 0 params, because onMeasure forces every child to its cell
     * size whatever it requested.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(0, 0);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.LayoutParams(0, 0);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new ViewGroup.LayoutParams(0, 0);
    }

    private int sum(int[] xs) {
        int s = 0;
        for (int x : xs) {
            s += x;
        }
        return s;
    }

    private void layoutChild(View child, int left, int top, int width, int height) {
        child.layout(left, top, left + width, top + height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Walks children row-major: after each cell, left moves on by the cell width plus that
        // column's gap. After the last column, left returns to the start and top moves down by the
        // row height plus that row's gap. A partial final row stops at the last child, so that
        // row's gap is never read; 7 children in 5 columns fill row 0 and the first two cells of
        // row 1.
        int startLeft = getStartLeftOffset();
        int top = getStartTopOffset();
        int n = getChildCount();
        // Ceiling division: 15 children in 5 columns give 3 rows, and 16 give 4.
        int rows = (n + columns - 1) / columns;

        int left = startLeft;
        for (int i = 0, row = 0; row < rows; row++) {
            for (int col = 0; col < columns && i < n; col++, i++) {
                KeypadButton child = getChildAt(i);
                int width = columnWidths[col];
                int height = rowHeights[row];
                layoutChild(child, left, top, width, height);
                left += width + horizontalSpacings[col];
                if (col == columns - 1) {
                    top += height + verticalSpacings[row];
                    left = startLeft;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Padding and every listed gap are taken off first, so the cells share only what remains;
        // only the spec's size is used, whatever its mode.
        int spacingWidth = getPaddingLeft() + getPaddingRight() + sum(horizontalSpacings);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - spacingWidth;

        int spacingHeight = getPaddingTop() + getPaddingBottom() + sum(verticalSpacings);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec) - spacingHeight;

        int n = getChildCount();
        int rows = (n + columns - 1) / columns;
        columnWidths = computeColumnWidths(columns, sizeWidth);
        rowHeights = computeRowHeights(rows, sizeHeight);

        // Balancing runs before the children are measured, so they get the final sizes, and before
        // the sums below, so the reported size shrinks with it.
        balanceSizes(columnWidths, rowHeights);

        for (int i = 0, row = 0; row < rows; row++) {
            for (int col = 0; col < columns && i < n; col++, i++) {
                View child = getChildAt(i);
                int width = columnWidths[col];
                int height = rowHeights[row];
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }

        int width = sum(columnWidths) + spacingWidth;
        // resolveSize returns the spec size for an exact spec and at most the spec size otherwise.
        // The difference from the grid's own size is kept for the gravity offsets in onLayout.
        int w = resolveSize(width, widthMeasureSpec);
        extraWidth = w - width;

        int height = sum(rowHeights) + spacingHeight;
        int h = resolveSize(height, heightMeasureSpec);
        extraHeight = h - height;

        setMeasuredDimension(w, h);
    }

    /**
     * Does nothing when the count is unchanged. Otherwise the field is set before the tables are
     * rebuilt, and a count other than 3, 5 or 7 throws IllegalStateException; requestLayout leads
     * to a new measure, which recomputes the cell arrays.
     */
    public void setColumns(int cols) {
        if (columns != cols) {
            columns = cols;
            updateSpacings();
            updateRatios();
            requestLayout();
        }
    }

}
