package app.input;

/**
 * A digit first input method, which InputMethodSwitcher lets go once it is done.
 */
public interface DigitInputMethod extends GameController {

    /** True when no digit (or tool) is selected any more. */
    boolean isDone();
}
