package ui.policy;

import java.util.EnumSet;

/**
 * Each constant holds the puzzle types it applies to. NEVER matches none; REASONABLE includes
 * every type in STANDARD_SQUIGGLY.
 */
public enum SquigglyRule
{
	NEVER(EnumSet.noneOf(model.PuzzleType.class)),
    STANDARD_SQUIGGLY(EnumSet.of(model.PuzzleType.STANDARD, model.PuzzleType.SQUIGGLY)),
    REASONABLE(EnumSet.of(model.PuzzleType.STANDARD, model.PuzzleType.STANDARD_X, model.PuzzleType.STANDARD_HYPER, model.PuzzleType.STANDARD_PERCENT, model.PuzzleType.STANDARD_CENTER_DOT, model.PuzzleType.STANDARD_ASTERISK, model.PuzzleType.STANDARD_GIRANDOLA, model.PuzzleType.SQUIGGLY));
    
    /**
     * EnumSet.contains returns false for null rather than throwing.
     */
    public boolean appliesTo(model.PuzzleType pt)
    {
        return enabledTypes.contains(pt);
    }
    
    private SquigglyRule(EnumSet enumSet)
    {
        enabledTypes = enumSet;
    }

    private final EnumSet enabledTypes;
}
