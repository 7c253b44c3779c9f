/*
 * Lets callers start or stop the clock without depending on Stopwatch.
 */
package app.timer;

/**
 * Starts and stops the game clock.
 */
public interface TimerControl {
    void setRunning(boolean running);
}
