/*
 * Holds a read-only digit mask. added compares two snapshots: old {1,3} and now {1,3,5} give {5}.
 * anyAdded answers the same question without building a set.
 */
package app.puzzle;

/**
 * An immutable set of 0-based digits, e.g. the digits placed in every cell they belong to.
 */
public final class HighlightSet {
    private final int bits;

    HighlightSet(int bits) {
        this.bits = bits;
    }

    public boolean contains(int digit) {
        return (bits & (1 << digit)) != 0;
    }

    /**
     * The digits in now that are not in old.
     */
    public static HighlightSet added(HighlightSet old, HighlightSet now) {
        return new HighlightSet(now.bits & ~old.bits);
    }

    public static boolean anyAdded(HighlightSet old, HighlightSet now) {
        return (now.bits & ~old.bits) != 0;
    }
}
