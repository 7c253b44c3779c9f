/*
 * Holds a puzzle's fixed layout: an n x n grid of region ids, the styles of its extra regions, and
 * an n x n grid of givens where -1 means none. getPuzzleType compares the regions with
 * GridFactory's default layout and reads the first style's kind.
 */
package app.puzzle;

import app.sudoku.parse.GridFactory;

import java.util.Arrays;

/**
 * The fixed layout of a puzzle: the region id of every cell, the extra regions and the givens.
 */
public class PuzzleGrid {
    private final int[][] regions;
    private final CellStyle[] styles;
    private final int[][] values;

    public PuzzleGrid(int[][] regions, CellStyle[] styles) {
        this.regions = regions;
        this.styles = styles;
        // The givens grid is sized from the region count on both axes, so regions is taken to be
        // square; every cell starts with no given.
        values = new int[regions.length][regions.length];
        for (int[] row : values) {
            Arrays.fill(row, -1);
        }
    }

    /**
     * Makes the cell a given holding the 0-based value.
     */
    public void setValue(int row, int column, int value) {
        values[row][column] = value;
    }

    /**
     * The given at the cell, or -1.
     */
    public int getValue(int row, int column) {
        return values[row][column];
    }

    public int getSize() {
        return regions.length;
    }

    public int getRegion(int row, int column) {
        return regions[row][column];
    }

    public CellStyle[] getStyles() {
        return styles;
    }

    public PuzzleType getPuzzleType() {
        boolean squiggly = !Arrays.deepEquals(regions, GridFactory.createMatrix(getSize()));
        return PuzzleType.of(squiggly, styles.length == 0 ? ExtraKind.NONE : styles[0].kind);
    }
}
