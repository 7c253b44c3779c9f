/*
 * Gives an input method everything it reads and drives on the board: cell states, editability, the
 * marked cell, the digit and clear key highlights, one-time tips and the execution of moves. The
 * presenter implements the abstract methods. The default methods are thin aliases that forward to
 * them unchanged, so an input method can work entirely through names such as getCellState,
 * setSelectedCell and execute.
 */
package app.input;

import app.history.Command;
import app.puzzle.Cell;
import app.puzzle.CellState;

/**
 * What an input method sees and drives: the puzzle's cells, the board's marked cell and digit
 * highlight, the keypad's key states, and the moves. The board presenter implements the abstract
 * methods; the default ones are the names the input methods call them by.
 */
public interface InputContext {

    CellState getPossibleValues(Cell cell);

    void setPencilMode(boolean enabled);

    void setDigitChecked(int digit, boolean checked);

    void setClearButtonChecked(boolean checked);

    /** Whether the state at the cell would solve the puzzle. */
    boolean tryMove(Cell cell, CellState state);

    boolean canEditCell(Cell cell);

    Cell getMarkedPosition();

    /** Shows the one-time tip of the type; true if it was shown. */
    boolean handleAction(InputMethodType type);

    /** Executes the move; false if it changed nothing. */
    boolean handleMove(Command command);

    /** Draws the working state at the cell instead of the model's; null cell clears. */
    void showCandidates(Cell cell, CellState state);

    void highlightDigit(Integer digit);

    void markPosition(Cell cell);

    default CellState getCellState(Cell cell) {
        return getPossibleValues(cell);
    }

    default void setDigitHighlight(int digit, boolean highlighted) {
        setDigitChecked(digit, highlighted);
    }

    default void setInvalidated(boolean invalidated) {
        setClearButtonChecked(invalidated);
    }

    /**
     * A cell counts as given exactly when it cannot be edited.
     */
    default boolean isGiven(Cell cell) {
        return !canEditCell(cell);
    }

    default Cell getSelectedCell() {
        return getMarkedPosition();
    }

    default void setSelectedCell(Cell cell) {
        markPosition(cell);
    }

    default void setSelectedDigit(Integer digit) {
        highlightDigit(digit);
    }

    default void setCellSelection(Cell cell, CellState state) {
        showCandidates(cell, state);
    }

    default boolean execute(Command command) {
        return handleMove(command);
    }

    default boolean setInputMethodType(InputMethodType type) {
        return handleAction(type);
    }

    /** Whether the state differs from the cell's in the model, i.e. applying it is a move. */
    default boolean isChanged(Cell cell, CellState state) {
        // CellState.equals compares the encoded value and pencil marks, so a state that only adds
        // one mark already counts as a change, while an equal state would be no move.
        return !state.equals(getPossibleValues(cell));
    }
}
