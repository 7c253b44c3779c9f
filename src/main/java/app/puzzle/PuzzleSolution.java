/*
 * Wraps a solved grid of 0-based digits, read by row and column; the array is kept as passed, not
 * copied.
 */
package app.puzzle;

/**
 * The 0-based solution digit of every cell.
 */
public class PuzzleSolution {
    private final int[][] values;

    public PuzzleSolution(int[][] values) {
        this.values = values;
    }

    public int getValue(int row, int column) {
        return values[row][column];
    }
}
