/*
 * Names a board square by 0-based row and column. Since at always makes a new object, equality and
 * hashing come from the two coordinates, as hash-based sets and maps need.
 */
package app.puzzle;

/**
 * An immutable board position, 0-based. Used as a set key and compared with equals.
 */
public final class Cell {
    public final int row;
    public final int column;

    private Cell(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public static Cell at(int row, int column) {
        return new Cell(row, column);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
    }

    @Override
    public int hashCode() {
        // For example, (2,5) hashes to 2 * 31 + 5 = 67.
        return row * 31 + column;
    }

    @Override
    public String toString() {
        return "(" + row + "," + column + ")";
    }
}
