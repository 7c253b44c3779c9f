/*
 * Turns a text puzzle of the form cells|regions|extra into a PuzzleGrid. parse splits the
 * sections, derives the side length from the cell count, builds region and style data through
 * parseRegions and parseStyles, creates the grid from them, then fills in the given cells one by
 * one. digitValue is the shared character decoder for cells and regions, and every malformed piece
 * ends in IllegalArgumentException.
 */
package app.sudoku.parse;

import app.puzzle.CellStyle;
import app.puzzle.ExtraKind;
import app.puzzle.PuzzleGrid;

/**
 * Parses a Sudoku puzzle from its text form.
 */
public abstract class SudokuParser {
    private static int digitValue(char c) {
        // '1'..'9' map to 0..8, '0' maps to 9 and letters map to 10 and up
        if (c >= '1' && c <= '9') {
            return c - '1';
        } else if (c == '0') {
            return 9;
        } else if (c >= 'A' && c <= 'Z') {
            return c - 'A' + 10;
        } else if (c >= 'a' && c <= 'z') {
            return c - 'a' + 10;
        }

        throw new IllegalArgumentException();
    }

    public static PuzzleGrid parse(String s) {
        // Input is "cells|regions|extra". Sections left out count as empty. split drops trailing
        // empty strings, so "||" yields no parts, while "" yields one empty part.
        String[] parts = s.split("\\|");
        if (parts.length == 0)
            throw new IllegalArgumentException();

        String cellsAsString = parts[0];
        String regionsAsString = parts.length > 1 ? parts[1] : "";
        String extraAsString = parts.length > 2 ? parts[2] : "";

        // The cell section must be a perfect square: 36 characters give size 6, while 40
        // characters also give 6 and then fail the check below because 36 != 40.
        int size = (int) Math.sqrt(cellsAsString.length());
        if (cellsAsString.length() != size * size) {
            throw new IllegalArgumentException();
        }
        // Size is at most 9, and digitValue gives 9 for '0' and 10 or more for letters, so only
        // '1' up to the size digit pass the range checks; size 6 accepts '1' to '6'.
        if (size < 5 || size > 9) {
            throw new IllegalArgumentException();
        }

        int[][] regions = parseRegions(size, regionsAsString);
        CellStyle[] styles = parseStyles(size, extraAsString);
        PuzzleGrid grid = new PuzzleGrid(regions, styles);

        // p walks the cell string in row-major order, so row i, column j reads character i * size
        // + j.
        for (int i = 0, p = 0; i < size; i++) {
            for (int j = 0; j < size; j++, p++) {
                char c = cellsAsString.charAt(p);
                // Space and dot mark empty cells and leave that grid position unset.
                if (c == ' ' || c == '.')
                    continue;

                int digit = digitValue(c);
                if (digit < 0 || digit >= size)
                    throw new IllegalArgumentException();

                grid.setValue(i, j, digit);
            }
        }

        return grid;
    }

    private static ExtraKind extraKind(String s) {
        return s.length() == 0 ? ExtraKind.NONE : ExtraKind.fromChar(s.charAt(0));
    }


    /**
     * A regions section, when present, needs exactly size * size characters and allows no blanks.
     */
    private static int[][] parseRegions(int size, String c) {
        if (c.length() == 0) {
            return GridFactory.createMatrix(size);
        } else if (c.length() != size * size) {
            throw new IllegalArgumentException();
        }

        int[][] regions = new int[size][size];
        for (int i = 0, p = 0; i < size; i++) {
            for (int j = 0; j < size; j++, p++) {
                int digit = digitValue(c.charAt(p));
                if (digit < 0 || digit >= size)
                    throw new IllegalArgumentException();

                regions[i][j] = digit;
            }
        }
        return regions;
    }

    private static CellStyle[] parseStyles(int size, String c) {
        ExtraKind kind = extraKind(c);
        if (c == null)
            throw new IllegalArgumentException("Unsupported extra code: " + c);

        return kind.createStyles(size);
    }
}
