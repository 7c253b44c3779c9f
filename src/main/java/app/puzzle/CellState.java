/*
 * Holds one cell's content, a value and its own CandidateSet of pencil marks, and packs both into
 * one int for equality, hashing and saving. getPencilMarks hands out a copy and setPencilMarks
 * copies bits in, so no caller shares the inner set.
 */
package app.puzzle;

/**
 * What a cell holds: a 0-based value (-1 for none) and pencil marks. Value and marks are
 * independent; the puzzle hands out copies.
 */
public class CellState {
    private int value;
    private final CandidateSet pencilMarks;

    private CellState(int value, int marks) {
        this.value = value;
        this.pencilMarks = new CandidateSet(marks);
    }

    public CellState(CellState other) {
        this(other.value, other.pencilMarks.toBits());
    }

    public static CellState empty() {
        return new CellState(-1, 0);
    }

    /**
     * The inverse of encode: pencil marks in the low 16 bits, value + 1 in the next 8.
     */
    public static CellState decode(int code) {
        // Example: value 4 with marks {0,2} encodes as 5 << 16 | 5 = 327685. Decoding takes
        // (327685 >>> 16) & 0xFF = 5, minus 1, back to 4, and the low bits 5 back to {0,2}. An
        // empty state encodes as 0.
        return new CellState(((code >>> 16) & 0xFF) - 1, code & 0xFFFF);
    }

    public int encode() {
        // Only the low 16 mark bits and the low 8 bits of value + 1 are kept, so equals and
        // hashCode see only those bits.
        return (pencilMarks.toBits() & 0xFFFF) | ((value + 1) & 0xFF) << 16;
    }

    public boolean isEmpty() {
        return value < 0 && pencilMarks.isEmpty();
    }

    public int getValue() {
        return value;
    }

    /**
     * -1 clears the value.
     */
    public void setValue(int value) {
        this.value = value < 0 ? -1 : value;
    }

    public void clearValue() {
        value = -1;
    }

    public boolean hasValue() {
        return value >= 0;
    }

    public boolean hasValue(int digit) {
        // A digit of -1 never matches, because an empty cell fails the value >= 0 test first.
        return value >= 0 && value == digit;
    }

    public CandidateSet getPencilMarks() {
        return new CandidateSet(pencilMarks.toBits());
    }

    public void setPencilMarks(CandidateSet marks) {
        pencilMarks.copyFrom(marks);
    }

    public void addPencilMark(int digit) {
        pencilMarks.add(digit);
    }

    public void removePencilMark(int digit) {
        pencilMarks.remove(digit);
    }

    public boolean hasPencilMark(int digit) {
        return pencilMarks.contains(digit);
    }

    public boolean hasPencilMarks() {
        return !pencilMarks.isEmpty();
    }

    public boolean hasSinglePencilMark() {
        return pencilMarks.size() == 1;
    }

    public int getSinglePencilMark() {
        // Throws IndexOutOfBoundsException from CandidateSet.get when there are no marks, so check
        // hasSinglePencilMark first.
        return pencilMarks.get(0);
    }

    public void clearPencilMarks() {
        pencilMarks.copyFrom(new CandidateSet(0));
    }

    public void clearAll() {
        clearValue();
        clearPencilMarks();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CellState && ((CellState) o).encode() == encode();
    }

    @Override
    public int hashCode() {
        return encode();
    }

    @Override
    public String toString() {
        return "CellState{value=" + (value + 1) + ", pencilMarks=" + pencilMarks + "}";
    }
}
