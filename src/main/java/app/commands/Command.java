/*
 * Shared base for puzzle edits. It holds a format version and supplies the binary read and write
 * helpers that subclasses use in writeTo and in their stream readers, plus snapshot and restore of
 * the whole grid. Each write helper has a matching read helper, so a record reads back correctly
 * only if fields are read in the order and widths they were written. By default a command merges
 * with nothing and always counts as significant.
 */
package app.commands;

import app.puzzle.CandidateSet;
import app.puzzle.Cell;
import app.puzzle.CellState;
import app.puzzle.Puzzle;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class Command implements app.history.Command {
    private final int version;

    protected Command(int version) {
        this.version = version;
    }

    /**
     * A cell travels as one 32-bit int, produced by CellState.encode and turned back by decode.
     */
    protected static CellState readCell(DataInputStream dis) throws IOException {
        return CellState.decode(dis.readInt());
    }

    /**
     * Grid layout is one unsigned byte for the side length, then size*size cells with x as the
     * outer loop, which matches writeGrid.
     */
    protected static CellState[][] readGrid(DataInputStream dis) throws IOException{
        int size = dis.readUnsignedByte();
        CellState[][] grid = new CellState[size][size];
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                grid[x][y] = readCell(dis);
            }
        }
        return grid;
    }

    protected static Cell readPosition(DataInputStream dis) throws IOException {
        // Java evaluates arguments left to right, so the first byte is the row and the second is
        // the column, which matches writePosition.
        return Cell.at(dis.readUnsignedByte(), dis.readUnsignedByte());
    }

    protected static Set readPositionSet(DataInputStream dis) throws IOException {
        int count = dis.readUnsignedByte();
        // A zero count returns the shared immutable empty set rather than a new HashSet.
        if (count == 0) return Collections.emptySet();
        Set set = new HashSet<>(count);
        for (int i = 0; i < count; i++) {
            set.add(readPosition(dis));
        }
        return set;
    }

    // A stored byte of 255 stands for "no digit" (-1).
    protected static int readDigit(DataInputStream dis) throws IOException {
        int raw = dis.readUnsignedByte();
        return (raw == 255) ? -1 : raw;
    }

    /**
     * Pencil marks are a 16-bit mask read as unsigned, so the value lies in 0..65535.
     */
    protected static CandidateSet readPencilMarks(DataInputStream dis) throws IOException {
        return new CandidateSet(dis.readUnsignedShort());
    }

    protected static void writeCell(DataOutputStream dos, CellState cell) throws IOException {
        dos.writeInt(cell.encode());
    }

    protected static void writeGrid(DataOutputStream dos, CellState[][] grid) throws IOException {
        int size = grid.length;
        // writeByte keeps only the low 8 bits, so the side length must be in 0..255 to read back
        // through readUnsignedByte.
        dos.writeByte(size);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                writeCell(dos, grid[x][y]);
            }
        }
    }

    protected static void writePosition(DataOutputStream dos, Cell position) throws IOException {
        dos.writeByte(position.row);
        dos.writeByte(position.column);
    }

    protected static void writePositionSet(DataOutputStream dos, Set positions) throws IOException {
        // The count is a single byte, so a set reads back unchanged only when it holds at most 255
        // positions.
        dos.writeByte(positions.size());
        for (Cell pos : (Set<Cell>) positions) {
            writePosition(dos, pos);
        }
    }

    protected static void writeDigit(DataOutputStream dos, int digit) throws IOException {
        // Example: -1 is written as 255, and readDigit turns 255 back into -1. Digits 0..254 pass
        // through unchanged.
        dos.writeByte(digit == -1 ? 255 : digit);
    }

    protected static void writePencilMarks(DataOutputStream dos, CandidateSet pencilMarks) throws IOException {
        dos.writeShort(pencilMarks.toBits());
    }

    @Override
    public app.history.Command merge(app.history.Command other) {
        return null;
    }

    @Override
    public boolean isSignificant() {
        return true;
    }

    @Override
    public int getVersion() {
        return version;
    }

    /**
     * Copies each source cell into the puzzle, so source must be at least getSize() in both
     * dimensions.
     */
    protected void applyGrid(Puzzle grid, CellState[][] source) {
        int size = grid.getSize();
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                grid.setCellAt(x, y, source[x][y]);
            }
        }
    }

    /**
     * Captures the current cell states, x then y, in the layout that applyGrid and writeGrid
     * expect.
     */
    protected CellState[][] snapshotGrid(Puzzle grid) {
        int size = grid.getSize();
        CellState[][] snapshot = new CellState[size][size];
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                snapshot[x][y] = grid.getCellAt(x, y);
            }
        }
        return snapshot;
    }
}
