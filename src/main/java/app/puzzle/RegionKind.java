/*
 * The kinds a Region can have: row, column, block or extra.
 */
package app.puzzle;

public enum RegionKind {
    ROW,
    COLUMN,
    BLOCK,
    EXTRA
}
