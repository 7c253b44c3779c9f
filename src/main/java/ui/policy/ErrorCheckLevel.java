package ui.policy;

/**
 * Reordering constants changes their ordinal() values.
 */
public enum ErrorCheckLevel {

    OFF,
    ILLOGICAL,
    INCORRECT
}
