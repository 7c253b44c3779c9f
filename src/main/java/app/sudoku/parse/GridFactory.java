/*
 * Builds default region layouts by choosing a box shape that divides the grid size and numbering
 * the boxes row by row.
 */
package app.sudoku.parse;

/**
 * Default region layouts.
 */
public abstract class GridFactory {
    /**
     * The box layout of an n x n grid as region ids, row-major: 3x3 boxes for 9, 2x3 for 6, 2x4
     * for 8. A prime n has no boxes and gets one region per row.
     */
    public static int[][] createMatrix(int n) {
        int boxHeight = (int) Math.sqrt(n);
        // Settles on the largest divisor of n not above its square root: for 6 that is 2, and for
        // a prime such as 7 it falls to 1.
        while (n % boxHeight != 0) {
            boxHeight--;
        }
        int boxWidth = n / boxHeight;
        int[][] matrix = new int[n][n];
        for (int row = 0; row < n; row++) {
            for (int column = 0; column < n; column++) {
                // The number of boxes across equals boxHeight, so for n = 6 the cell at row 3,
                // column 4 gets (3 / 2) * 2 + 4 / 3 = 3.
                matrix[row][column] = (row / boxHeight) * boxHeight + column / boxWidth;
            }
        }
        return matrix;
    }
}
