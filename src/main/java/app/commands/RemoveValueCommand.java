/*
 * Removes a given digit from one cell as an undoable edit. tryClearDigit acts only when the cell
 * holds that digit. redo clears the value again, and undo puts the same digit back, so no prior
 * state beyond the digit is stored. The stream form is the position followed by the digit.
 */
package app.commands;

import app.puzzle.Cell;
import app.puzzle.CellState;
import app.puzzle.Puzzle;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RemoveValueCommand extends Command{

    public static final CommandCreator CREATOR_V1 = dis -> readCommand(dis);

    private final Cell position;
    private final int digit;

    public RemoveValueCommand(Cell position, int digit) {
        super(1);
        this.position = position;
        this.digit = digit;
    }

    /**
     * Reads the cell, changes its value, and writes it back through setCell so the puzzle receives
     * the update.
     */
    private void placeDigit(Puzzle grid) {
        CellState cell = grid.getCell(position);
        cell.setValue(digit);
        grid.setCell(position, cell);
    }

    private static app.history.Command readCommand(DataInputStream dis) throws IOException {
        Cell pos    = Command.readPosition(dis);
        // readDigit maps a stored 255 to -1.
        int  digit  = Command.readDigit(dis);
        return new RemoveValueCommand(pos, digit);
    }

    private void clearCellDigit(Puzzle grid) {
        CellState cell = grid.getCell(position);
        cell.clearValue();
        grid.setCell(position, cell);
    }

    public void placeDigitOn(CommandContext context) {
        placeDigit(context.grid());
    }

    @Override
    public void undo(Object context) {
        placeDigitOn((CommandContext) context);
    }

    @Override
    public void writeTo(DataOutputStream dos) throws IOException {
        Command.writePosition(dos, position);
        Command.writeDigit(dos, digit);
    }

    @Override
    public boolean canApply(Object context) {
        return tryClearDigit((CommandContext) context);
    }

    @Override
    public void redo(Object context) {
        clearDigit((CommandContext) context);
    }

    @Override
    public String toString() {
        return "RemoveValueCommand{position=" + position + ", digit=" + digit + "}";
    }

    public boolean tryClearDigit(CommandContext context) {
        // If the cell does not hold the digit, nothing changes and the method returns false.
        if (!context.grid().getCell(position).hasValue(digit)) {
            return false;
        }
        clearDigit(context);
        return true;
    }

    public void clearDigit(CommandContext context) {
        clearCellDigit(context.grid());
    }
}
