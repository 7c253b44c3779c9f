/*
 * Receives the time played, in milliseconds, from a Stopwatch.
 */
package app.timer;

/**
 * Told the time played while a Stopwatch runs.
 */
public interface TimerListener {
    void onTimeUpdated(long millis);
}
