/*
 * Copies all five fields of a data.PuzzleStats into the superclass and mirrors the best and worst
 * times under the older names; getAverageTime exposes the inherited averageTime.
 */
package mimevel.two.db;

/**
 * data.PuzzleStats under the older names: the best time is minTime, the worst maxTime.
 */
public class PuzzleStats extends data.PuzzleStats {
    public final long minTime;
    public final long maxTime;

    PuzzleStats(data.PuzzleStats stats) {
        super(stats.solvedCount, stats.bestTime, stats.averageTime, stats.worstTime, stats.totalTime);
        minTime = stats.bestTime;
        maxTime = stats.worstTime;
    }

    public long getAverageTime() {
        return averageTime;
    }
}
