/*
 * Arranges child buttons in a grid with five columns, or three in landscape, and can be switched
 * to three, five or seven columns. The constructor reads the cell size limits and one image
 * resource per button from styled attributes, then builds gap and aspect-ratio tables for the
 * current column count. onMeasure splits the space left after padding and gaps evenly among cells,
 * caps each cell at its maximum, and clamps the cell shape to the ratio bounds. onLayout then
 * places the children row by row, using the sizes stored by the last measure pass.
 */
package mimevel.two;

import mimevel.two.util.AppInfo;
import mimevel.two.util.DisplayUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.mimevel.res.attrs.Styleable;
import com.mimevel.R;

import java.util.HashMap;

public class Keypad extends ViewGroup {
    /**
     * Upper limits in pixels for one cell, read from attributes 0 and 1, with defaults of 100dp
     * wide and 80dp high.
     */
    private final int maxCellWidth;
    private final int maxCellHeight;
    private int columns;
    /**
     * columnGaps[i] is the space after column i, and rowGaps[r] is the space after row r; each
     * ends with 0, so nothing follows the last column or row.
     */
    private int[] columnGaps;
    private int[] rowGaps;
    /**
     * Filled by onMeasure and read back by onLayout, so a layout pass relies on an earlier measure
     * pass.
     */
    private int[] columnWidths;
    private int[] rowHeights;
    /**
     * Bounds on the cell width divided by the cell height, enforced by clampSizes.
     */
    private float minRatio;
    private float maxRatio;

    /**
     * Drawable id for each button, filled once in the constructor and read by createButton.
     */
    private final HashMap<KeypadButton, Integer> imageResources = new HashMap<KeypadButton, Integer>();

    public Keypad(Context context) {
        this(context, null);
    }

    public Keypad(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.keypadStyle);
    }

    public Keypad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        Resources res = getResources();
        columns = res.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE ? 5 : 3;

        // Indexes into Styleable.Keypad: 0 and 1 are the cell size limits, and 2 through 17 are
        // the button images.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.Keypad, defStyle, 0);

        maxCellWidth = a.getDimensionPixelSize(0, DisplayUtils.dpToPx(100.0f));
        maxCellHeight = a.getDimensionPixelSize(1, DisplayUtils.dpToPx(80.0f));

        loadResourceId(a, 2, KeypadButton.ONE);
        loadResourceId(a, 3, KeypadButton.TWO);
        loadResourceId(a, 4, KeypadButton.THREE);
        loadResourceId(a, 5, KeypadButton.FOUR);
        loadResourceId(a, 6, KeypadButton.FIVE);
        loadResourceId(a, 7, KeypadButton.SIX);
        loadResourceId(a, 8, KeypadButton.SEVEN);
        loadResourceId(a, 9, KeypadButton.EIGHT);
        loadResourceId(a, 10, KeypadButton.NINE);

        loadResourceId(a, 11, KeypadButton.CHECK);
        loadResourceId(a, 12, KeypadButton.INVERT);
        loadResourceId(a, 13, KeypadButton.PAUSE);
        loadResourceId(a, 14, KeypadButton.PENCIL);

        loadResourceId(a, 15, KeypadButton.CLEAR);
        loadResourceId(a, 16, KeypadButton.REDO);
        loadResourceId(a, 17, KeypadButton.UNDO);

        a.recycle();

        updateSpacings();
        updateRatios();

        // This preview runs only in the layout editor: fifteen buttons, added in row order, fill a
        // five-column grid as UNDO, 1, 2, 3, PENCIL, then REDO, 4, 5, 6, CLEAR, then CHECK, 7, 8,
        // 9, PAUSE.
        if (isInEditMode()) {
            AppInfo.init(context);

            addView(createButton(KeypadButton.UNDO));
            addView(createButton(KeypadButton.ONE));
            addView(createButton(KeypadButton.TWO));
            addView(createButton(KeypadButton.THREE));

            addView(createButton(KeypadButton.PENCIL));
            addView(createButton(KeypadButton.REDO));
            addView(createButton(KeypadButton.FOUR));
            addView(createButton(KeypadButton.FIVE));
            addView(createButton(KeypadButton.SIX));

            addView(createButton(KeypadButton.CLEAR));
            addView(createButton(KeypadButton.CHECK));
            addView(createButton(KeypadButton.SEVEN));
            addView(createButton(KeypadButton.EIGHT));
            addView(createButton(KeypadButton.NINE));

            addView(createButton(KeypadButton.PAUSE));
        }
    }

    /**
     * A resource id of 0 means the attribute is absent, so every image attribute must be set by
     * the style or the layout, or construction fails with IllegalStateException.
     */
    private void loadResourceId(TypedArray a, int index, KeypadButton button) {
        int resId = a.getResourceId(index, 0);
        if (resId == 0)
            throw new IllegalStateException();

        imageResources.put(button, resId);
    }

    /**
     * Builds a new button on each call; the caller adds it as a child, in the row-major order that
     * onLayout assumes.
     */
    public KeyButton createButton(KeypadButton button) {
        KeyButton keyButton = new KeyButton(getContext());
        keyButton.setImageResource(imageResources.get(button));

        return keyButton;
    }

    /**
     * Rebuilds the gaps and ratios and requests a new layout only when the count changes; counts
     * other than 3, 5 and 7 throw from updateSpacings.
     */
    public void setColumns(int columns) {
        if (this.columns != columns) {
            this.columns = columns;
            updateSpacings();
            updateRatios();
            requestLayout();
        }
    }

    private void updateSpacings() {
        int smallGap = DisplayUtils.dpToPx(3.0f);
        int mediumGap = DisplayUtils.dpToPx(4.0f);
        int largeGap = DisplayUtils.dpToPx(8.0f);

        // With five columns, the large gaps follow the first and fourth columns, setting the
        // middle three apart; with three columns, the large gap follows the third row.
        switch (columns) {
            case 3:
                columnGaps = new int[] { mediumGap, mediumGap, 0 };
                rowGaps = new int[] { smallGap, smallGap, largeGap, smallGap, 0 };
                break;
            case 5:
                columnGaps = new int[] { largeGap, mediumGap, mediumGap, largeGap, 0 };
                rowGaps = new int[] { smallGap, smallGap, 0 };
                break;
            case 7:
                columnGaps = new int[] { smallGap, smallGap, smallGap, smallGap, smallGap, smallGap, 0 };
                rowGaps = new int[] { smallGap, 0 };
                break;
            default:
                throw new IllegalStateException("Unsupported number of columns: " + columns);
        }
    }

    private void updateRatios() {
        switch (columns) {
            case 3:
            case 5:
                minRatio = 1.1f;
                maxRatio = 2;
                break;
            case 7:
                minRatio = 0.9f;
                maxRatio = 2;
                break;
            default:
                throw new IllegalStateException("Unsupported number of columns: " + columns);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Padding and every gap are taken off the available size first, and only the rest is split
        // among the cells.
        int overheadX = getPaddingLeft() + getPaddingRight() + sum(columnGaps);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec) - overheadX;

        int overheadY = getPaddingTop() + getPaddingBottom() + sum(rowGaps);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec) - overheadY;

        int childCount = getChildCount();
        // Ceiling division: 15 children in 5 columns give (5 + 14) / 5 = 3 rows, and 16 children
        // would give 4.
        int rows = (columns + childCount - 1) / columns;

        columnWidths = computeColumnWidths(columns, measuredWidth);
        rowHeights = computeRowHeights(rows, measuredHeight);
        // Clamping changes both arrays in place after the even split, so the cells can end up
        // smaller than the space available.
        clampSizes(columnWidths, rowHeights);

        // Child i sits in column i % columns and row i / columns, and it is given that cell's
        // exact size whatever it asks for.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int width = columnWidths[i % columns];
            int height = rowHeights[i / columns];
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }

        // Reports the size actually used plus the overhead, and resolveSize reconciles this with
        // the parent's constraint.
        setMeasuredDimension(resolveSize(sum(columnWidths) + overheadX, widthMeasureSpec),
                resolveSize(sum(rowHeights) + overheadY, heightMeasureSpec));
    }

    /**
     * Each column takes an equal share of the width still left, capped at maxCellWidth, so
     * leftover pixels fall to the later columns: 302 px over 3 columns gives 302 / 3 = 100, then
     * 202 / 2 = 101, then 101. When the cap applies, the width it cuts off stays unused.
     */
    private int[] computeColumnWidths(int columns, int totalWidth) {
        int[] widths = new int[columns];

        int leftSpace = totalWidth;
        for (int i = 0; i < columns; i++) {
            int width = Math.min(maxCellWidth, leftSpace / (columns - i));
            leftSpace -= width;
            widths[i] = width;
        }

        return widths;
    }

    /**
     * Same split as computeColumnWidths, capped at maxCellHeight instead.
     */
    private int[] computeRowHeights(int rows, int totalHeight) {
        int[] heights = new int[rows];

        int leftSpace = totalHeight;
        for (int i = 0; i < rows; i++) {
            int height = Math.min(maxCellHeight, leftSpace / (rows - i));
            leftSpace -= height;
            heights[i] = height;
        }

        return heights;
    }

    /**
     * Uses only the first cell. Too tall a cell shrinks all heights and too wide a cell shrinks
     * all widths: width 100 and height 100 with minRatio 1.1 sets every height to 90. A zero
     * height yields an infinite ratio and sets all widths to 0. With no children there is no row
     * to clamp.
     */
    private void clampSizes(int[] widths, int[] heights) {
        if (heights.length == 0) {
            return;
        }
        float ratio = (float) widths[0] / (float) heights[0];
        if (ratio < minRatio) {
            int newHeight = (int) ((float) widths[0] / minRatio);
            for (int i = 0; i < heights.length; i++) {
                heights[i] = newHeight;
            }
        } else if (ratio > maxRatio) {
            int newWidth = (int) ((float) heights[0] * maxRatio);
            for (int i = 0; i < widths.length; i++) {
                widths[i] = newWidth;
            }
        }
    }

    private int sum(int[] values) {
        int sum = 0;
        for (int i : values) {
            sum += i;
        }
        return sum;
    }

    /**
     * After each full row, x returns to the left padding and y moves down by the row height plus
     * that row's gap.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            int column = i % columns;
            int row = i / columns;

            int w = columnWidths[column];
            int h = rowHeights[row];
            layoutChild(child, left, top, w, h);

            left += w + columnGaps[column];
            if ((i + 1) % columns == 0) {
                left = getPaddingLeft();
                top += h + rowGaps[row];
            }
        }
    }

    private void layoutChild(View child, int left, int top, int width, int height) {
        child.layout(left, top, left + width, top + height);
    }

    /**
     * onMeasure sizes every cell itself and ignores child layout params, so all three factories
     * return 0 by 0.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(0, 0);
    }

    @Override
    protected LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams p) {
        return new LayoutParams(0, 0);
    }

    @Override
    protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(0, 0);
    }
}
