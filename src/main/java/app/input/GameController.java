/*
 * Defines the contract between the board presenter and an input method. The presenter calls only
 * the event-named default methods, such as onCellTapped, onDigitClicked or check, and each
 * forwards unchanged to one abstract operation that the input method implements. init and discard
 * both end in reset, and onHistoryChanged ends in refresh. saveState and restoreState carry the
 * method's working state through an Android Bundle.
 */
package app.input;

import app.puzzle.Cell;

import android.os.Bundle;

/**
 * An input method: turns keypad and board events into moves on an InputContext. The input
 * methods implement the operations under their own names; the board presenter calls them by the
 * names of its events, which the default methods map onto those operations.
 */
public interface GameController {

    /** Starts from scratch: nothing selected, pencil mode off. */
    void reset();

    /** Reloads the shown state from the model after the history changed. */
    void refresh();

    /** The invert key: swaps the selected cell between value and pencil marks. */
    void commit();

    /** Applies pending input to the model, as before a check. */
    void flush();

    /** A touch on the board has begun or moved; the selection is let go. */
    void clearSelection();

    /** Whether a long press on a cell was taken (consumed). */
    boolean handlesSelection(Cell position, boolean logicalMove);

    /** The pencil key. */
    void toggleMode();

    /** A tap on a cell, or null for a tap beside the board. */
    void selectCell(Cell position, boolean logicalMove);

    /** The clear key. */
    void erase();

    /** A digit key. */
    void enterDigit(int digit);

    /** Whether a long press on a digit key was taken. */
    boolean acceptsDigit(int digit);

    /** Whether the method uses the invert key. */
    boolean supportsDigitOnly();

    void saveState(Bundle state);

    void restoreState(Bundle state);

    default void init() {
        reset();
    }

    /** Forgets the selection and working state, as when the saved game is dropped. */
    default void discard() {
        reset();
    }

    default void onHistoryChanged() {
        refresh();
    }

    /**
     * The invert key is offered exactly when the method reports that it supports digit-only input.
     */
    default boolean hasInvertButton() {
        return supportsDigitOnly();
    }

    /**
     * validCell is handed on as selectCell's logicalMove argument.
     */
    default void onCellTapped(Cell cell, boolean validCell) {
        selectCell(cell, validCell);
    }

    /**
     * The returned flag tells the presenter whether the input method consumed the long press.
     */
    default boolean onCellLongPressed(Cell cell, boolean validCell) {
        return handlesSelection(cell, validCell);
    }

    default void onTouchEnded() {
        clearSelection();
    }

    default void check() {
        flush();
    }

    default void clear() {
        erase();
    }

    default void onDigitClicked(int digit) {
        enterDigit(digit);
    }

    default boolean onDigitLongClicked(int digit) {
        return acceptsDigit(digit);
    }

    default void invert() {
        commit();
    }

    default void togglePencil() {
        toggleMode();
    }
}
