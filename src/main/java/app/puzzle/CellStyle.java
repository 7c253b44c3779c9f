/*
 * Holds one extra region built by ExtraKind.createStyles. Its cell list is wrapped read-only, and
 * the package-private constructor keeps construction inside app.puzzle.
 */
package app.puzzle;

import java.util.Collections;
import java.util.List;

/**
 * One extra region of a variant (a diagonal, a window, a colour set), which must hold distinct
 * values like a row does.
 */
public class CellStyle {
    public final ExtraKind kind;
    public final int index;
    public final List<Cell> cells;

    CellStyle(ExtraKind kind, int index, List<Cell> cells) {
        this.kind = kind;
        this.index = index;
        this.cells = Collections.unmodifiableList(cells);
    }
}
