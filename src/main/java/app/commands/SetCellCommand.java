/*
 * Replaces a whole cell with a given state and strips that state's value from related pencil
 * marks, as an undoable edit. trySetCell records the old cell, asks the context which positions
 * carry the value as a candidate, and notifies the user when any of them lie outside the edited
 * cell, then applies. undo writes the old cell back and re-adds the mark at every recorded
 * position, and redo repeats the set and removal using the stored set. The stream form is
 * position, new cell, old cell, then affected positions.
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

public class SetCellCommand extends Command {

    public static final CommandCreator CREATOR_V1 = dis -> readCommand(dis);

    private final Cell position;
    private final CellState cell;
    private CellState previousCell;
    /**
     * Positions whose pencil mark for the cell's value is removed on apply and added back on undo.
     * It is null until trySetCell or a stream sets it.
     */
    private Set affectedPositions;

    public SetCellCommand(Cell position, CellState cell) {
        super(1);
        this.position = position;
        this.cell = new CellState(cell);
    }

    private SetCellCommand(Cell position, CellState cell, CellState previousCell, Set affectedPositions) {
        super(1);
        this.position = position;
        this.cell = cell;
        this.previousCell = previousCell;
        this.affectedPositions = affectedPositions;
    }

    private void setCell(Puzzle grid) {
        grid.setCell(position, cell);
    }

    /**
     * Adds the digit back as a pencil mark at every recorded position, which reverses
     * removeCandidates.
     */
    private void addCandidates(Puzzle grid) {
        int digit = cell.getValue();
        for (Cell affectedPos : (Set<Cell>) affectedPositions) {
            CellState affectedCell = grid.getCell(affectedPos);
            affectedCell.addPencilMark(digit);
            grid.setCell(affectedPos, affectedCell);
        }
    }

    private void removeCandidates(Puzzle grid) {
        int digit = cell.getValue();
        for (Cell affectedPos : (Set<Cell>) affectedPositions) {
            CellState affectedCell = grid.getCell(affectedPos);
            affectedCell.removePencilMark(digit);
            grid.setCell(affectedPos, affectedCell);
        }
    }

    private static app.history.Command readCommand(DataInputStream dis) throws IOException {
        Cell pos = Command.readPosition(dis);
        CellState cell         = Command.readCell(dis);
        CellState prevCell     = Command.readCell(dis);
        Set affectedPositions  = Command.readPositionSet(dis);
        return new SetCellCommand(pos, cell, prevCell, affectedPositions);
    }

    public void restorePreviousCell(CommandContext context) {
        Puzzle grid = context.grid();
        // The old cell goes back first and the marks are re-added after it. If the edited position
        // is in the set, it also gets the mark added.
        grid.setCell(position, previousCell);
        addCandidates(grid);
    }

    @Override
    public void undo(Object context) {
        restorePreviousCell((CommandContext) context);
    }

    @Override
    public void writeTo(DataOutputStream dos) throws IOException {
        Command.writePosition(dos, position);
        Command.writeCell(dos, cell);
        Command.writeCell(dos, previousCell);
        Command.writePositionSet(dos, affectedPositions);
    }

    @Override
    public boolean canApply(Object context) {
        return trySetCell((CommandContext) context);
    }

    @Override
    public void redo(Object context) {
        applyCell((CommandContext) context);
    }

    @Override
    public String toString() {
        return "SetCellCommand{position=" + position + ", cell=" + cell + "}";
    }

    public boolean trySetCell(CommandContext context) {
        previousCell = context.grid().getCell(position);
        // Setting a cell to an equal state is a no-op that returns false.
        if (previousCell.equals(cell)) return false;

        affectedPositions = context.candidatePositions(position, cell.getValue());

        // Notify only when pencil marks outside the edited cell get cleared.
        if (affectedPositions.size() > 1 || (affectedPositions.size() == 1 && !affectedPositions.contains(position))) {
            context.notifyUser(InputMethodType.PENCIL_MARKS_CLEARED);
        }

        applyCell(context);
        return true;
    }

    public void applyCell(CommandContext context) {
        Puzzle grid = context.grid();
        setCell(grid);
        // The cell is set before marks are removed. If the edited position is in the set, its new
        // state also loses that mark.
        removeCandidates(grid);
    }
}
