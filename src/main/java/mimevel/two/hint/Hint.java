/*
 * Each hint carries its message, the label of its link button and the link itself.
 */
package mimevel.two.hint;

import com.mimevel.R;

/**
 * The hints the home screen offers now and then. A hint with a link has a button that opens it.
 */
public enum Hint {
    PLEASE_RATE_THIS_GAME(R.string.hint_please_rate, R.string.hint_please_rate_button,
            "market://details?id=com.mimevel.two.free"),
    /**
     * Its link is null, so HintManager adds no link button and the 0 label is never read.
     */
    CLASSIC_INPUT_METHODS(R.string.hint_classic_input_methods, 0, null);

    final int messageResId;
    final int linkButtonResId;
    final String link;

    Hint(int messageResId, int linkButtonResId, String link) {
        this.messageResId = messageResId;
        this.linkButtonResId = linkButtonResId;
        this.link = link;
    }
}
