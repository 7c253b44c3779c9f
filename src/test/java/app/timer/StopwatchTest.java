/*
 * Drives a Stopwatch with Robolectric's main looper as the clock and records every value it
 * reports through its callback. The test checks elapsed time across running, pausing while
 * running, stopping and reset.
 */
package app.timer;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.mimevel.testing.AppRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The game clock as the game screen drives it: run, dialogs pausing it, stop, reset. */
@RunWith(AppRunner.class)
@Config(application = Application.class)
public class StopwatchTest {

    private final List<Long> shown = new ArrayList<>();
    private final Stopwatch stopwatch = new Stopwatch(shown::add);

    private void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void countsAndTicksEachSecondOnlyWhileRunningAndNoDialogIsShown() {
        stopwatch.setElapsed(1_500);
        // Time that passes before setRunning(true) is not counted.
        idle(5_000);
        stopwatch.setRunning(true);
        idle(2_000);
        stopwatch.pause();
        idle(4_000);
        stopwatch.setRunning(false);
        stopwatch.setRunning(true); // still paused
        idle(1_000);
        stopwatch.resume();
        idle(700);
        // 1,500 preset + 2,000 running before the pause + 700 after resume = 4,200; the 4,000 ms
        // paused and the 1,000 ms still paused add nothing.
        assertEquals(4_200, stopwatch.getElapsed());
        stopwatch.setRunning(false);
        idle(3_000);
        // Stopped, so 3,000 ms more on the looper changes nothing.
        assertEquals(4_200, stopwatch.getElapsed());
        stopwatch.reset();
        assertEquals(0, stopwatch.getElapsed());
        // The ticks fall on whole seconds of elapsed time (2,000, 3,000 and 4,000), not one second
        // after a start; the other values come from the state changes, ending with 0 from reset.
        assertEquals(Arrays.asList(1_500L, 1_500L, 2_000L, 3_000L, 3_500L, 3_500L, 4_000L, 4_200L, 0L), shown);
    }
}
