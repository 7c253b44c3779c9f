/*
 * Replaces the pencil marks of one cell as an undoable edit. trySetPencilMarks records the old
 * marks and applies the new ones only when they differ. redo applies them again and undo restores
 * the old marks. Edits on the same cell can be combined through merge, and a combined edit whose
 * target equals its starting marks reports itself as not significant. The stream form is position,
 * new marks, then old marks.
 */
package app.commands;

import app.puzzle.Cell;
import app.puzzle.CandidateSet;
import app.puzzle.CellState;
import app.puzzle.Puzzle;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SetPencilMarksCommand extends Command {

    public static final CommandCreator CREATOR_V1 = dis -> readCommand(dis);

    private final Cell position;
    private final CandidateSet pencilMarks;
    /**
     * Null until trySetPencilMarks or a stream sets it. undo, writeTo and isSignificant all read
     * it.
     */
    private CandidateSet previousPencilMarks;

    public SetPencilMarksCommand(Cell position, CandidateSet pencilMarks) {
        super(1);
        this.position = position;
        this.pencilMarks = pencilMarks;
    }

    private SetPencilMarksCommand(Cell position, CandidateSet pencilMarks, CandidateSet previousPencilMarks) {
        super(1);
        this.position = position;
        this.pencilMarks = pencilMarks;
        this.previousPencilMarks = previousPencilMarks;
    }

    private static app.history.Command readCommand(DataInputStream dis) throws IOException {
        Cell pos = Command.readPosition(dis);
        CandidateSet marks  = Command.readPencilMarks(dis);
        CandidateSet prev   = Command.readPencilMarks(dis);
        return new SetPencilMarksCommand(pos, marks, prev);
    }

    public void restorePreviousMarks(CommandContext context) {
        setPencilMarks(context.grid(), previousPencilMarks);
    }

    @Override
    public void undo(Object context) {
        restorePreviousMarks((CommandContext) context);
    }

    @Override
    public app.history.Command merge(app.history.Command other) {
        // Only a pencil-mark edit on the same position merges. Anything else returns null and
        // stays a separate step.
        if (!(other instanceof SetPencilMarksCommand)) return null;
        SetPencilMarksCommand otherCmd = (SetPencilMarksCommand) other;
        if (!position.equals(otherCmd.position)) return null;

        // The result keeps this command's target marks and the other command's starting marks, so
        // a single undo returns to the state before the other command. Example: other took {1} to
        // {1,2} and this takes {1,2} to {1,2,3}, so the merged edit takes {1} to {1,2,3}.
        return new SetPencilMarksCommand(position, pencilMarks, otherCmd.previousPencilMarks);
    }

    @Override
    public boolean isSignificant() {
        // Example: merging {1} to {1,2} with {1,2} to {1} gives a target equal to the previous
        // marks, so the net edit is not significant.
        return !pencilMarks.equals(previousPencilMarks);
    }

    @Override
    public void writeTo(DataOutputStream dos) throws IOException {
        Command.writePosition(dos, position);
        Command.writePencilMarks(dos, pencilMarks);
        Command.writePencilMarks(dos, previousPencilMarks);
    }

    @Override
    public boolean canApply(Object context) {
        return trySetPencilMarks((CommandContext) context);
    }

    @Override
    public void redo(Object context){
        applyPencilMarks((CommandContext) context);
    }

    @Override
    public String toString() {
        return "SetPencilMarksCommand{position=" + position + ", pencilMarks=" + pencilMarks + "}";
    }

    public boolean trySetPencilMarks(CommandContext context) {
        previousPencilMarks = context.grid().getCell(position).getPencilMarks();
        // Equal marks mean nothing would change, so the method returns false and writes nothing.
        if (previousPencilMarks.equals(pencilMarks)) return false;

        applyPencilMarks(context);
        return true;
    }

    public void applyPencilMarks(CommandContext context) {
        setPencilMarks(context.grid(), pencilMarks);
    }

    private void setPencilMarks(Puzzle grid, CandidateSet marks) {
        // Reads the cell, edits its marks, and writes it back so the grid records the change.
        CellState cell = grid.getCell(position);
        cell.setPencilMarks(marks);
        grid.setCell(position, cell);
    }
}
