/*
 * Encodes a puzzle type as one ordinal: bit 3 says squiggly and the low three bits give the
 * ExtraKind ordinal.
 */
package app.puzzle;

/**
 * The id is the ordinal: the first eight have the standard boxes, the other eight a squiggly
 * layout, each with the extra regions of ExtraKind in the same order.
 */
public enum PuzzleType {
    STANDARD,
    STANDARD_X,
    STANDARD_HYPER,
    STANDARD_PERCENT,
    STANDARD_COLOR,
    STANDARD_CENTER_DOT,
    STANDARD_ASTERISK,
    STANDARD_GIRANDOLA,
    SQUIGGLY,
    SQUIGGLY_X,
    SQUIGGLY_HYPER,
    SQUIGGLY_PERCENT,
    SQUIGGLY_COLOR,
    SQUIGGLY_CENTER_DOT,
    SQUIGGLY_ASTERISK,
    SQUIGGLY_GIRANDOLA;

    public static PuzzleType fromId(int id) {
        // Throws ArrayIndexOutOfBoundsException for ids outside 0 to 15.
        return values()[id];
    }

    static PuzzleType of(boolean squiggly, ExtraKind kind) {
        // Squiggly with the third ExtraKind constant gives 8 + 2 = 10, SQUIGGLY_HYPER; this needs
        // ExtraKind to have at most eight constants in the matching order.
        return values()[(squiggly ? 8 : 0) + kind.ordinal()];
    }

    /**
     * True when the puzzle files carry the region layout.
     */
    public boolean hasMask() {
        return ordinal() >= 8;
    }

    public ExtraKind getExtraKind() {
        // Masking keeps the low three bits, so 10 & 7 = 2 gives the same ExtraKind for
        // SQUIGGLY_HYPER as for STANDARD_HYPER.
        return ExtraKind.values()[ordinal() & 7];
    }
}
