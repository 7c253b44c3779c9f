/*
 * Keeps the mutable play state of one puzzle: a CellState per square starting from the grid's
 * givens, per-square error marks, and a solved flag. The constructor builds, for each square, the
 * list of Region objects holding it: row, column, block, then the grid's extra styles. The repeat
 * checks, pencil-mark elimination and error marking all walk those lists. Every mutating method
 * ends by notifying listeners, and saveMemento and restoreMemento round-trip cells, marks and flag
 * as bytes.
 */
package app.puzzle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game model: what every cell holds, the error marks of the last check and the solved flag,
 * over a fixed PuzzleGrid. Cell states go in and out as copies. Listeners hear of every change,
 * so the board can redraw.
 */
public class Puzzle {

    public interface Listener {
        void onPuzzleChanged(Puzzle puzzle);
    }

    private final String name;
    private final PuzzleGrid grid;
    private final PuzzleSolution solution;
    private final Difficulty difficulty;
    private final PuzzleType type;
    private final int size;
    private final CellState[][] cells;
    private final boolean[][] errors;
    /** The regions of each cell, row-major. */
    private final List<List<Region>> regions = new ArrayList<>();
    /**
     * Copy-on-write lets a listener add or remove listeners while being notified. Each
     * notification pass runs over the list as it was when the pass began.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Set only by markSolved or a restored memento, and cleared by reset. isSolved also accepts a
     * filled, repeat-free board without it.
     */
    private boolean solved;

    /**
     * solution may be null (a preview); checks then fall back to the region rules.
     */
    public Puzzle(String name, PuzzleGrid grid, PuzzleSolution solution, Difficulty difficulty) {
        this.name = name;
        this.grid = grid;
        this.solution = solution;
        this.difficulty = difficulty;
        type = grid.getPuzzleType();
        size = grid.getSize();
        cells = new CellState[size][size];
        errors = new boolean[size][size];
        List<List<Cell>> groups = new ArrayList<>();
        // Groups 0 to size-1 are rows, size to 2*size-1 are columns, and 2*size to 3*size-1 are
        // blocks as numbered by grid.getRegion.
        for (int i = 0; i < 3 * size; i++) {
            groups.add(new ArrayList<>());
        }
        for (int row = 0; row < size; row++) {
            for (int column = 0; column < size; column++) {
                // One region list per square at index row * size + column, created before
                // addRegion fills them.
                regions.add(new ArrayList<>());
                Cell cell = Cell.at(row, column);
                groups.get(row).add(cell);
                groups.get(size + column).add(cell);
                groups.get(2 * size + grid.getRegion(row, column)).add(cell);
            }
        }
        for (int i = 0; i < 3 * size; i++) {
            // i / size picks RegionKind constant 0, 1 or 2. For size 9, group 13 is column 4 and
            // gets constant 1.
            addRegion(RegionKind.values()[i / size], groups.get(i));
        }
        for (CellStyle style : grid.getStyles()) {
            addRegion(RegionKind.EXTRA, style.cells);
        }
        clearCells();
    }

    private void addRegion(RegionKind kind, List<Cell> members) {
        Region region = new Region(kind, members);
        for (Cell cell : members) {
            // The same Region object is shared by the lists of all its members.
            regions.get(cell.row * size + cell.column).add(region);
        }
    }

    private void clearCells() {
        for (int row = 0; row < size; row++) {
            for (int column = 0; column < size; column++) {
                cells[row][column] = CellState.empty();
                // Givens keep their grid value. Any negative grid value becomes -1 through
                // setValue, meaning no value.
                cells[row][column].setValue(grid.getValue(row, column));
                errors[row][column] = false;
            }
        }
        solved = false;
    }

    private void changed() {
        for (Listener listener : listeners) {
            listener.onPuzzleChanged(this);
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public int getSize() {
        return size;
    }

    public PuzzleGrid getGrid() {
        return grid;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public PuzzleType getPuzzleType() {
        return type;
    }

    public CellState getCell(Cell cell) {
        return getCellAt(cell.row, cell.column);
    }

    public void setCell(Cell cell, CellState state) {
        setCellAt(cell.row, cell.column, state);
    }

    public CellState getCellAt(int row, int column) {
        return new CellState(cells[row][column]);
    }

    /**
     * Stores a copy of state. A new value drops the cell's error mark.
     */
    public void setCellAt(int row, int column, CellState state) {
        // Only a value change drops the mark, so editing pencil marks alone keeps it.
        if (state.getValue() != cells[row][column].getValue()) {
            errors[row][column] = false;
        }
        // Copies the caller's state, so later changes to that object do not reach the model.
        cells[row][column] = new CellState(state);
        changed();
    }

    public boolean isGiven(int row, int column) {
        // Decided by the grid, regardless of what the cell now holds.
        return grid.getValue(row, column) >= 0;
    }

    /**
     * Marked by the last checkPuzzle.
     */
    public boolean isError(int row, int column) {
        return errors[row][column];
    }

    public CandidateSet candidatesAt(Cell cell) {
        // getPencilMarks already returns a copy, so callers may change the result freely.
        return cells[cell.row][cell.column].getPencilMarks();
    }

    /**
     * Row, column, block and extra regions holding the cell.
     */
    public Iterable<Region> regionsOf(Cell cell) {
        // Read-only view over the shared per-square list built in the constructor.
        return Collections.unmodifiableList(regions.get(cell.row * size + cell.column));
    }

    /**
     * Removes from every cell's pencil marks the values held by other cells of its regions, and
     * returns the number of marks removed.
     */
    public int eliminatePencilMarks() {
        int removed = 0;
        for (int row = 0; row < size; row++) {
            for (int column = 0; column < size; column++) {
                for (Region region : regions.get(row * size + column)) {
                    for (Cell other : region.cells) {
                        // An empty neighbour yields -1, which hasPencilMark never matches, so only
                        // placed values remove marks.
                        int value = cells[other.row][other.column].getValue();
                        // Once a mark is removed, this test fails for later regions holding the
                        // same value. So removed counts each mark once, even when a neighbour
                        // shares both row and block.
                        if ((other.row != row || other.column != column) && cells[row][column].hasPencilMark(value)) {
                            // Changes the mark in place, bypassing setCellAt, so error marks stay
                            // and listeners are told once at the end rather than per mark.
                            cells[row][column].removePencilMark(value);
                            removed++;
                        }
                    }
                }
            }
        }
        if (removed > 0) {
            changed();
        }
        return removed;
    }

    /**
     * Cells not holding their solution value; without a solution, the cells without a value.
     */
    public int getUnsolvedCount() {
        int count = 0;
        for (int row = 0; row < size; row++) {
            for (int column = 0; column < size; column++) {
                int value = cells[row][column].getValue();
                // Reads as value < 0 || (solution != null && ...). Without a solution, a filled
                // but wrong board counts 0.
                if (value < 0 || solution != null && value != solution.getValue(row, column)) {
                    count++;
                }
            }
        }
        return count;
    }

    public boolean isFilled() {
        for (CellState[] row : cells) {
            for (CellState cell : row) {
                if (!cell.hasValue()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Marked solved, or filled with no value repeated in a region.
     */
    public boolean isSolved() {
        // Passes null marks, so the error array is untouched. It uses the repeat rule (full false)
        // even when a solution exists.
        return solved || isFilled() && countErrors(false, null) == 0;
    }

    public void markSolved() {
        solved = true;
        changed();
    }

    /**
     * The digits placed as often as there are rows.
     */
    public HighlightSet getCompletedDigits() {
        int[] counts = new int[size];
        for (CellState[] row : cells) {
            for (CellState cell : row) {
                if (cell.hasValue()) {
                    // Assumes values below size, since the value indexes counts.
                    counts[cell.getValue()]++;
                }
            }
        }
        int bits = 0;
        for (int digit = 0; digit < size; digit++) {
            // For size 9, digit 4 placed nine times sets bit 4.
            bits |= counts[digit] >= size ? 1 << digit : 0;
        }
        return new HighlightSet(bits);
    }

    /**
     * Whether an entered value is wrong now: it differs from the solution or, without one,
     * repeats a value of its regions.
     */
    public boolean hasErrors() {
        // Passes null marks, so unlike checkPuzzle it leaves the shown error marks as they are.
        return countErrors(true, null) > 0;
    }

    public int getErrorCount() {
        int count = 0;
        for (boolean[] row : errors) {
            for (boolean error : row) {
                count += error ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * Marks the errors and returns whether there are any. full marks the entered values that
     * differ from the solution (incorrect); otherwise those that repeat a value in one of their
     * regions (illogical). Givens are never marked.
     */
    public boolean checkPuzzle(boolean full) {
        // Every square's mark is overwritten, clearing stale ones, and listeners are told even
        // when nothing was found.
        boolean found = countErrors(full, errors) > 0;
        changed();
        return found;
    }

    private int countErrors(boolean full, boolean[][] marks) {
        int count = 0;
        for (int row = 0; row < size; row++) {
            for (int column = 0; column < size; column++) {
                int value = cells[row][column].getValue();
                // Empty squares and givens are ruled out before the rule is chosen, so repeats
                // never sees -1. The ternary binds after &&, so the solution rule applies only
                // when full is set and a solution exists.
                boolean error = value >= 0 && !isGiven(row, column)
                        && (full && solution != null ? value != solution.getValue(row, column) : repeats(row, column, value));
                if (marks != null) {
                    marks[row][column] = error;
                }
                count += error ? 1 : 0;
            }
        }
        return count;
    }

    private boolean repeats(int row, int column, int value) {
        for (Region region : regions.get(row * size + column)) {
            for (Cell other : region.cells) {
                // Givens among the neighbours count, so a value clashing with a given is marked
                // illogical.
                if ((other.row != row || other.column != column) && cells[other.row][other.column].getValue() == value) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasPencilMarks() {
        for (CellState[] row : cells) {
            for (CellState cell : row) {
                if (cell.hasPencilMarks()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether the player has entered anything.
     */
    public boolean isStarted() {
        for (int row = 0; row < size; row++) {
            for (int column = 0; column < size; column++) {
                // Givens are skipped because they are filled from the start; any value or mark
                // elsewhere counts.
                if (!isGiven(row, column) && !cells[row][column].isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Back to the givens alone.
     */
    public void reset() {
        clearCells();
        changed();
    }

    /**
     * Format 1: version, size, then each cell's encoded state and error mark row by row, then the
     * solved flag.
     */
    public byte[] saveMemento() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            // Version byte; restoreMemento reads it without checking its value.
            out.writeByte(1);
            // For size 9 the memento is 2 + 81 * 5 + 1 = 408 bytes, since each square takes a
            // 4-byte int and a 1-byte boolean.
            out.writeByte(size);
            for (int row = 0; row < size; row++) {
                for (int column = 0; column < size; column++) {
                    out.writeInt(cells[row][column].encode());
                    out.writeBoolean(errors[row][column]);
                }
            }
            out.writeBoolean(solved);
        } catch (IOException e) {
            // A byte-array stream does not fail on write or close, so this wraps an exception that
            // should not occur.
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /**
     * Throws IllegalArgumentException, leaving the puzzle as it was, for a memento of another
     * size or a cut one.
     */
    public void restoreMemento(byte[] memento) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(memento));
        // Reads into temporary arrays first, so an EOFException from a cut memento leaves the
        // cells and marks as they were.
        CellState[] read = new CellState[size * size];
        boolean[] marks = new boolean[size * size];
        try {
            in.readUnsignedByte();
            if (in.readUnsignedByte() != size) {
                throw new IllegalArgumentException("memento of another size");
            }
            for (int i = 0; i < read.length; i++) {
                read[i] = CellState.decode(in.readInt());
                marks[i] = in.readBoolean();
            }
            // This is the last read, and nothing below can fail once it succeeds, so solved
            // changes only with a complete memento.
            solved = in.readBoolean();
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        for (int i = 0; i < read.length; i++) {
            // Row-major layout: i = 10 with size 9 goes to row 1, column 1.
            cells[i / size][i % size] = read[i];
            errors[i / size][i % size] = marks[i];
        }
        changed();
    }

    @Override
    public String toString() {
        return "Puzzle{name=" + name + ", type=" + type + ", difficulty=" + difficulty + "}";
    }
}
