/*
 * Keys shared by the screen that puts an extra and the one that reads it, as GameStarter and
 * MimevelActivity do; both sides must use these constants.
 */
package mimevel.two;

/**
 * Intent extras of the older screens.
 */
final class IntentExtras {
    static final String EXTRA_RESTART = "mimevel.two.extra.RESTART";
    static final String EXTRA_PUZZLE_SOURCE = "mimevel.two.extra.PUZZLE_SOURCE";
    static final String EXTRA_PUZZLE_NUMBER = "mimevel.two.extra.PUZZLE_NUMBER";
    static final String EXTRA_RESUME = "mimevel.two.extra.RESUME";

    private IntentExtras() {
    }
}
