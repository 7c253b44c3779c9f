/*
 * Lists the one-time tips, each constant carrying the string resource id of its text, which
 * getHintStringId hands out for display. InputContext.handleAction takes one of these constants to
 * show its tip.
 */
package app.input;

import com.mimevel.R;

/**
 * The one-time tips: each is shown once (AppSettings keeps "hint." + name()) with its text.
 */
public enum InputMethodType {
    AUTO_CHECK_ILLOGICAL(R.string.hint_auto_check_illogical),
    INPUT_METHOD_CELL_FIRST(R.string.hint_input_method_cell_first),
    INPUT_METHOD_CLASSIC_CELL_FIRST(R.string.hint_input_method_classic_cell_first),
    PENCIL_MARKS_CLEARED(R.string.hint_pencil_marks_cleared),
    PUZZLE_TYPE_STANDARD(R.string.hint_puzzle_type_standard),
    PUZZLE_TYPE_STANDARD_X(R.string.hint_puzzle_type_standard_x),
    PUZZLE_TYPE_STANDARD_HYPER(R.string.hint_puzzle_type_standard_hyper),
    PUZZLE_TYPE_STANDARD_PERCENT(R.string.hint_puzzle_type_standard_percent),
    PUZZLE_TYPE_STANDARD_COLOR(R.string.hint_puzzle_type_standard_color),
    PUZZLE_TYPE_SQUIGGLY(R.string.hint_puzzle_type_squiggly);

    private final int hintStringId;

    InputMethodType(int hintStringId) {
        this.hintStringId = hintStringId;
    }

    public int getHintStringId() {
        return hintStringId;
    }
}
