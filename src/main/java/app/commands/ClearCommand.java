/*
 * Empties one cell as an undoable, serializable edit. canApply has to run first: tryClear records
 * the cell's prior state and then clears the cell. redo clears it again, and undo writes the
 * recorded state back. writeTo and CREATOR_V1 store and rebuild the pair of position and prior
 * state.
 */
package app.commands;

import app.puzzle.Cell;
import app.puzzle.CellState;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ClearCommand extends Command {

    /**
     * Rebuilds a command from the stream in the order writeTo wrote it: position first, then the
     * prior cell.
     */
    public static final CommandCreator CREATOR_V1 = dis -> readCommand(dis);

    private final Cell position;
    /**
     * Null until tryClear or the stream sets it, and undo and writeTo both rely on it.
     */
    private CellState previousCell;

    public ClearCommand(Cell position) {
        super(1);
        this.position = position;
    }

    private ClearCommand(Cell position, CellState previousCell) {
        super(1);
        this.position = position;
        this.previousCell = previousCell;
    }

    private static app.history.Command readCommand(DataInputStream dis) throws IOException {
        Cell pos = Command.readPosition(dis);
        CellState prevCell = Command.readCell(dis);
        return new ClearCommand(pos, prevCell);
    }

    @Override
    public void undo(Object context) {
        restoreCell((CommandContext) context);
    }

    @Override
    public void writeTo(DataOutputStream dos) throws IOException {
        Command.writePosition(dos, position);
        Command.writeCell(dos, previousCell);
    }

    @Override
    public boolean canApply(Object context) {
        return tryClear((CommandContext) context);
    }

    @Override
    public void redo(Object context) {
        clearCell((CommandContext) context);
    }

    @Override
    public String toString() {
        return "ClearCommand{position=" + position + "}";
    }

    public boolean tryClear(CommandContext context) {
        previousCell = context.grid().getCell(position);
        // An already empty cell returns false and leaves the grid untouched, so no edit is
        // recorded for it.
        if (previousCell.isEmpty()) return false;

        clearCell(context);
        return true;
    }

    public void clearCell(CommandContext context) {
        context.grid().setCell(position, CellState.empty());
    }

    public void restoreCell(CommandContext context) {
        context.grid().setCell(position, previousCell);
    }
}
