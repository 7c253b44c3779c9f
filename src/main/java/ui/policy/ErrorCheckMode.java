/*
 * Three settings: OFF is ordinal 0, ILLOGICAL is 1 and INCORRECT is 2.
 */
package ui.policy;

/**
 * Reordering constants changes their ordinal() values.
 */
public enum ErrorCheckMode {

    OFF,
    ILLOGICAL,
    INCORRECT
}
