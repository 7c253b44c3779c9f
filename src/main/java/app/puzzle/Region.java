/*
 * Pairs a region kind with its cells, exposed as a read-only view.
 */
package app.puzzle;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A group of cells that must hold distinct values.
 */
public class Region {
    public final RegionKind kind;
    public final Collection<Cell> cells;

    Region(RegionKind kind, List<Cell> cells) {
        this.kind = kind;
        // The view wraps the caller's list without copying it, so later changes to that list show
        // through.
        this.cells = Collections.unmodifiableList(cells);
    }
}
