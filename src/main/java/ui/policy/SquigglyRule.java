/*
 * Maps each rule to a fixed set of puzzle types; appliesTo tests membership, so NEVER matches no
 * type, STANDARD_SQUIGGLY only STANDARD and SQUIGGLY, and REASONABLE the seven STANDARD variants
 * listed plus SQUIGGLY.
 */
package ui.policy;

import java.util.EnumSet;

public enum SquigglyRule
{
	NEVER(EnumSet.noneOf(app.puzzle.PuzzleType.class)),
    STANDARD_SQUIGGLY(EnumSet.of(app.puzzle.PuzzleType.STANDARD, app.puzzle.PuzzleType.SQUIGGLY)),
    REASONABLE(EnumSet.of(app.puzzle.PuzzleType.STANDARD, app.puzzle.PuzzleType.STANDARD_X, app.puzzle.PuzzleType.STANDARD_HYPER, app.puzzle.PuzzleType.STANDARD_PERCENT, app.puzzle.PuzzleType.STANDARD_CENTER_DOT, app.puzzle.PuzzleType.STANDARD_ASTERISK, app.puzzle.PuzzleType.STANDARD_GIRANDOLA, app.puzzle.PuzzleType.SQUIGGLY));
    
    public boolean appliesTo(app.puzzle.PuzzleType pt)
    {
        return enabledTypes.contains(pt);
    }
    
    private SquigglyRule(EnumSet enumSet)
    {
        enabledTypes = enumSet;
    }

    private final EnumSet enabledTypes;
}
