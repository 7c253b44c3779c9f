/*
 * Keeps the game time as a banked total plus the stretch since counting last began, and uses a
 * main-looper Handler to report it at each full second. Every change to running or paused banks
 * the time first, and the chain of ticks keeps going only while the clock counts.
 */
package app.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * The game clock. It counts while it runs and is not paused, and tells its listener the time
 * played at each full second and whenever the time is set.
 */
public class Stopwatch implements TimerControl {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private final TimerListener listener;

    private boolean running;
    private boolean paused;
    /** Time counted up to startTime. */
    private long elapsed;
    /** Uptime when counting last began. */
    private long startTime;

    public Stopwatch(TimerListener listener) {
        this.listener = listener;
    }

    public long getElapsed() {
        return isCounting() ? elapsed + SystemClock.uptimeMillis() - startTime : elapsed;
    }

    public void setElapsed(long millis) {
        elapsed = millis;
        // Restarts the stretch now, so counting continues from the new value instead of adding
        // time from before it.
        startTime = SystemClock.uptimeMillis();
        update();
    }

    public void reset() {
        setElapsed(0);
    }

    @Override
    public void setRunning(boolean running) {
        change(running, paused);
    }

    /** Stops counting while a dialog is shown, without changing whether the clock runs. */
    public void pause() {
        change(running, true);
    }

    public void resume() {
        change(running, false);
    }

    private boolean isCounting() {
        return running && !paused;
    }

    private void change(boolean running, boolean paused) {
        boolean wasCounting = isCounting();
        // Banks the time under the old flags before they change, so no counted stretch is lost or
        // counted twice.
        elapsed = getElapsed();
        startTime = SystemClock.uptimeMillis();
        this.running = running;
        this.paused = paused;
        // Only a switch between counting and not counting reports; otherwise any pending tick
        // keeps its schedule.
        if (wasCounting != isCounting()) {
            update();
        }
    }

    private void update() {
        // Drops any pending tick first, so only one chain of ticks is ever posted.
        handler.removeCallbacks(tick);
        tick();
    }

    private void tick() {
        long millis = getElapsed();
        listener.onTimeUpdated(millis);
        if (isCounting()) {
            // Waits for the next full second: at 2350 ms the delay is 650 ms, so the next report
            // reads 3000.
            handler.postDelayed(tick, 1000 - millis % 1000);
        }
    }
}
