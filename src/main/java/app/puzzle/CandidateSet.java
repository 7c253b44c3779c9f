/*
 * Holds candidates as one int, with bit d set when digit d is present, so add, remove and toggle
 * are single bit operations. Equality and hashing use the raw mask. CellState keeps one of these
 * and copies it through toBits and copyFrom.
 */
package app.puzzle;

/**
 * A set of 0-based digits held as a bit mask: bit d stands for digit d.
 */
public class CandidateSet {
    private int bits;

    public CandidateSet(int bits) {
        this.bits = bits;
    }

    /**
     * An empty set for a puzzle with digitCount digits.
     */
    public static CandidateSet create(int digitCount) {
        return new CandidateSet(0);
    }

    public static CandidateSet of(int... digits) {
        CandidateSet set = new CandidateSet(0);
        for (int digit : digits) {
            set.add(digit);
        }
        return set;
    }

    public int toBits() {
        return bits;
    }

    public void add(int digit) {
        bits |= 1 << digit;
    }

    public void remove(int digit) {
        bits &= ~(1 << digit);
    }

    public void toggle(int digit) {
        bits ^= 1 << digit;
    }

    public boolean contains(int digit) {
        // The digit >= 0 guard lets the no-value marker -1 be asked without matching anything,
        // since 1 << -1 would test bit 31.
        return digit >= 0 && (bits & (1 << digit)) != 0;
    }

    public boolean isEmpty() {
        return bits == 0;
    }

    public int size() {
        return Integer.bitCount(bits);
    }

    /**
     * The index-th member in ascending order, so get(0) is the smallest digit.
     */
    public int get(int index) {
        // Each rest &= rest - 1 clears the lowest set bit. For bits 0b10110 (digits 1, 2, 4),
        // get(1) leaves 0b10100 and returns 2. An index at or past size() empties rest and throws.
        int rest = bits;
        for (int i = 0; i < index; i++) {
            rest &= rest - 1;
        }
        if (rest == 0) {
            throw new IndexOutOfBoundsException(String.valueOf(index));
        }
        return Integer.numberOfTrailingZeros(rest);
    }

    public void copyFrom(CandidateSet other) {
        bits = other.bits;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CandidateSet && ((CandidateSet) o).bits == bits;
    }

    @Override
    public int hashCode() {
        return bits;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < size(); i++) {
            // Prints digits 1-based, so the mask 0b10110 shows as {2,3,5}.
            sb.append(i == 0 ? "" : ",").append(get(i) + 1);
        }
        return sb.append('}').toString();
    }
}
