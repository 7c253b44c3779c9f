/*
 * Runs the puzzle's bulk pencil-mark elimination as an undoable edit. Because the change can reach
 * any cell, tryEliminate snapshots the whole grid first. undo restores that snapshot, redo runs
 * the elimination again, and writeTo stores the full snapshot.
 */
package app.commands;

import app.puzzle.CellState;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EliminatePencilMarksCommand extends Command{

    public static final CommandCreator CREATOR_V1 = dis -> readCommand(dis);

    /**
     * Full copy of the cell states taken before elimination. It is null until tryEliminate runs or
     * a stream supplies it.
     */
    private CellState[][] savedGrid;

    public EliminatePencilMarksCommand() {
        super(1);
    }

    private EliminatePencilMarksCommand(CellState[][] savedGrid) {
        super(1);
        this.savedGrid = savedGrid;
    }

    private static app.history.Command readCommand(DataInputStream dis) throws IOException {
        CellState[][] grid = Command.readGrid(dis);
        return new EliminatePencilMarksCommand(grid);
    }

    @Override
    public void undo(Object context) {
        restoreGrid((CommandContext) context);
    }

    @Override
    public void writeTo(DataOutputStream dos) throws IOException {
        Command.writeGrid(dos, savedGrid);
    }

    @Override
    public boolean canApply(Object context) {
        return tryEliminate((CommandContext) context);
    }

    @Override
    public void redo(Object context) {
        eliminatePencilMarks((CommandContext) context);
    }

    @Override
    public String toString() {
        return "EliminatePencilMarksCommand{}";
    }

    public boolean tryEliminate(CommandContext context) {
        // The snapshot has to come before eliminating, or undo would restore the marks that were
        // already reduced.
        savedGrid = snapshotGrid(context.grid());
        int removed = context.grid().eliminatePencilMarks();
        // A count of zero means nothing changed, so the command reports that it cannot apply.
        return removed != 0;
    }

    public void eliminatePencilMarks(CommandContext context) {
        context.grid().eliminatePencilMarks();
    }

    public void restoreGrid(CommandContext context) {
        applyGrid(context.grid(), savedGrid);
    }
}
