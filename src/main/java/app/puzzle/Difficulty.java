/*
 * Ranks levels from EASY to EXPERT, with UNRATED as the final constant.
 */
package app.puzzle;

/**
 * The levels the puzzle files are offered in ("<variant>_1" is EASY), in the order of the
 * difficulty labels. The last value is no file level.
 */
public enum Difficulty {
    EASY,
    MEDIUM,
    HARD,
    EXPERT,
    UNRATED
}
