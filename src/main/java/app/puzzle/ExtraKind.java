/*
 * Describes each variant's extra regions by a one-letter code, read by fromChar, and a region
 * count. createStyles builds count CellStyle objects by testing every square of a size-by-size
 * grid against contains, which chooses the geometry by constant and region index. NONE has count 0
 * and so yields an empty array.
 */
package app.puzzle;

import java.util.ArrayList;
import java.util.List;

/**
 * The extra regions of a variant. Shapes other than X are laid out on the 9x9 grid.
 */
public enum ExtraKind {
    NONE('N', 0),
    X('X', 2),
    HYPER('H', 4),
    PERCENT('P', 3),
    COLOR('C', 9),
    CENTER_DOT('D', 1),
    ASTERISK('A', 1),
    GIRANDOLA('G', 1);

    private final char code;
    private final int count;

    ExtraKind(char code, int count) {
        this.code = code;
        this.count = count;
    }

    public static ExtraKind fromChar(char c) {
        for (ExtraKind kind : values()) {
            // Lower-case input matches too, since every code is upper case.
            if (kind.code == Character.toUpperCase(c)) {
                return kind;
            }
        }
        throw new IllegalArgumentException("Unsupported extra code: " + c);
    }

    public CellStyle[] createStyles(int size) {
        CellStyle[] styles = new CellStyle[count];
        for (int index = 0; index < count; index++) {
            List<Cell> cells = new ArrayList<>();
            for (int row = 0; row < size; row++) {
                for (int column = 0; column < size; column++) {
                    if (contains(index, row, column, size)) {
                        cells.add(Cell.at(row, column));
                    }
                }
            }
            styles[index] = new CellStyle(this, index, cells);
        }
        return styles;
    }

    private boolean contains(int index, int row, int column, int size) {
        switch (this) {
            case X:
                // Index 0 is the main diagonal and index 1 the anti-diagonal. For size 9, cell
                // (2,6) lies on the anti-diagonal because 2 + 6 = 8.
                return index == 0 ? row == column : row + column == size - 1;
            case HYPER:
                // Indexes 0 to 3 place 3x3 windows with top-left corners (1,1), (1,5), (5,1) and
                // (5,5).
                return inWindow(row, column, 1 + 4 * (index / 2), 1 + 4 * (index % 2));
            case PERCENT:
                // Index 0 is the anti-diagonal. Index 1 gives a window at (1,1) and index 2 one at
                // (5,5).
                return index == 0 ? row + column == size - 1 : inWindow(row, column, 4 * index - 3, 4 * index - 3);
            case COLOR:
                // Groups squares by their position inside a block: (4,7) gives 1 * 3 + 1 = 4 and
                // so falls in region 4.
                return (row % 3) * 3 + column % 3 == index;
            case CENTER_DOT:
                return row % 3 == 1 && column % 3 == 1;
            case ASTERISK:
                return listed("142226414447626674", row, column);
            case GIRANDOLA:
                return listed("000814414447748088", row, column);
            default:
                return false;
        }
    }

    private static boolean inWindow(int row, int column, int top, int left) {
        return row >= top && row < top + 3 && column >= left && column < left + 3;
    }

    private static boolean listed(String pairs, int row, int column) {
        // Reads the string two characters at a time as one row digit and one column digit. A
        // trailing odd character is ignored.
        for (int i = 0; i + 1 < pairs.length(); i += 2) {
            if (pairs.charAt(i) - '0' == row && pairs.charAt(i + 1) - '0' == column) {
                return true;
            }
        }
        return false;
    }
}
