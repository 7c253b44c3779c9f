/*
 * Places a digit in one cell and strips that digit from related pencil marks, as an undoable edit.
 * trySetValue records the old digit, asks the context which positions carry the digit as a
 * candidate, and notifies the user when any of them lie outside the edited cell, then applies.
 * undo restores the old digit and re-adds the mark at every recorded position, and redo repeats
 * with the stored set. The stream form is position, digit, old digit, then affected positions.
 */
package app.commands;

import app.input.InputMethodType;
import app.puzzle.Cell;
import app.puzzle.CellState;
import app.puzzle.Puzzle;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Set;

public class SetValueCommand extends Command {

    public static final CommandCreator CREATOR_V1 = dis -> readCommand(dis);

    private final Cell position;
    private final int digit;
    /**
     * Set by trySetValue or by the stream. It is written as one byte, so a -1 makes the round trip
     * as 255.
     */
    private int previousDigit;
    /**
     * Positions whose mark for the digit is removed on apply and restored on undo. It is null
     * until trySetValue or a stream sets it.
     */
    private Set affectedPositions;

    public SetValueCommand(Cell position, int digit) {
        super(1);
        this.position = position;
        this.digit = digit;
    }

    private SetValueCommand(Cell position, int digit, int previousDigit, Set affectedPositions) {
        super(1);
        this.position = position;
        this.digit = digit;
        this.previousDigit = previousDigit;
        this.affectedPositions = affectedPositions;
    }

    private void restoreValue(Puzzle grid) {
        CellState cell = grid.getCell(position);
        cell.setValue(previousDigit);
        grid.setCell(position, cell);
    }

    private void addCandidate(Puzzle grid) {
        for (Cell affectedPos : (Set<Cell>) affectedPositions) {
            CellState affectedCell = grid.getCell(affectedPos);
            affectedCell.addPencilMark(digit);
            grid.setCell(affectedPos, affectedCell);
        }
    }

    private void setValue(Puzzle grid) {
        CellState cell = grid.getCell(position);
        cell.setValue(digit);
        grid.setCell(position, cell);
    }

    private void removeCandidate(Puzzle grid) {
        for (Cell affectedPos : (Set<Cell>) affectedPositions) {
            CellState affectedCell = grid.getCell(affectedPos);
            affectedCell.removePencilMark(digit);
            grid.setCell(affectedPos, affectedCell);
        }
    }

    private static app.history.Command readCommand(DataInputStream dis) throws IOException {
        Cell pos        = Command.readPosition(dis);
        int digit       = Command.readDigit(dis);
        int prevDigit   = Command.readDigit(dis);
        Set affectedPositions  = Command.readPositionSet(dis);
        return new SetValueCommand(pos, digit, prevDigit, affectedPositions);
    }

    public void restorePrevious(CommandContext context) {
        Puzzle grid = context.grid();
        restoreValue(grid);
        // The old value goes back first and the marks are re-added after it, which is the reverse
        // order of applyValue.
        addCandidate(grid);
    }

    @Override
    public void undo(Object context) {
        restorePrevious((CommandContext) context);
    }

    @Override
    public void writeTo(DataOutputStream dos) throws IOException {
        Command.writePosition(dos, position);
        Command.writeDigit(dos, digit);
        Command.writeDigit(dos, previousDigit);
        Command.writePositionSet(dos, affectedPositions);
    }

    @Override
    public boolean canApply(Object context) {
        return trySetValue((CommandContext) context);
    }

    @Override
    public void redo(Object context) {
        applyValue((CommandContext) context);
    }

    @Override
    public String toString() {
        return "SetValueCommand{position=" + position + ", digit=" + digit + "}";
    }

    public boolean trySetValue(CommandContext context) {
        previousDigit = context.grid().getCell(position).getValue();
        // Placing the digit the cell already holds is a no-op, so the method returns false and
        // nothing changes.
        if (previousDigit == digit) return false;

        affectedPositions = context.candidatePositions(position, digit);

        // Notify only when pencil marks outside the edited cell get cleared.
        if (affectedPositions.size() > 1 || (affectedPositions.size() == 1 && !affectedPositions.contains(position))) {
            context.notifyUser(InputMethodType.PENCIL_MARKS_CLEARED);
        }

        applyValue(context);
        return true;
    }

    public void applyValue(CommandContext context) {
        Puzzle grid = context.grid();
        setValue(grid);
        // The value is set before marks are removed. If the edited position is in the set, its own
        // mark for the digit is removed as well.
        removeCandidate(grid);
    }
}
