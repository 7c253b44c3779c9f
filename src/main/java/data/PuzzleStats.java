/*
 * Immutable holder built by Database.getStats from one aggregate query over the timer column.
 * averageTime arrives already rounded to a whole number, and solvedCount is the row count.
 */
package data;

/**
 * The solved games of one puzzle set: how many, and their times in milliseconds (all 0 when none
 * is solved).
 */
public class PuzzleStats {
    public final int solvedCount;
    public final long bestTime;
    public final long averageTime;
    public final long worstTime;
    public final long totalTime;

    public PuzzleStats(int solvedCount, long bestTime, long averageTime, long worstTime, long totalTime) {
        this.solvedCount = solvedCount;
        this.bestTime = bestTime;
        this.averageTime = averageTime;
        this.worstTime = worstTime;
        this.totalTime = totalTime;
    }
}
