/*
 * Builds the command for one digit on one cell from the cell's current state; the caller executes
 * it.
 */
package app.input;

import app.commands.Command;
import app.commands.RemoveValueCommand;
import app.commands.SetPencilMarksCommand;
import app.commands.SetValueCommand;
import app.puzzle.CandidateSet;
import app.puzzle.Cell;

/**
 * The moves of the plain input methods: a digit toggles a pencil mark, or a value.
 */
final class CommandFactory {

    private CommandFactory() {
    }

    /** Toggles the digit in the cell's pencil marks. */
    static Command createCandidateCommand(InputContext context, Cell cell, int digit) {
        // The set read from the cell state is toggled and placed in the command, so the command
        // carries the whole new set, not just the digit.
        CandidateSet marks = context.getCellState(cell).getPencilMarks();
        marks.toggle(digit);
        return new SetPencilMarksCommand(cell, marks);
    }

    /** Removes the digit if the cell holds it, else places it. */
    static Command createValueCommand(InputContext context, Cell cell, int digit) {
        // When the cell holds a different value, a SetValueCommand is built just the same.
        if (context.getCellState(cell).hasValue(digit)) {
            return new RemoveValueCommand(cell, digit);
        }
        return new SetValueCommand(cell, digit);
    }
}
