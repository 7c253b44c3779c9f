/*
 * Exercises the saved-game Database through a small Game holder that plays a real puzzle from an
 * asset set through a ModelRegistry history. Each Game opens its puzzle from the provider, plays
 * real solution digits as commands, and saves its board, clock, history and solved flag. Restores
 * go into fresh Game objects and are compared against the originals. The tests then cover round
 * trips, per-set statistics, next-game selection by NextGame, and the resume list.
 */
package data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import app.commands.CommandContext;
import app.commands.SetValueCommand;
import app.core2.ModelRegistry;
import app.input.InputMethodType;
import app.puzzle.Cell;
import app.puzzle.Puzzle;
import app.puzzle.PuzzleType;
import app.puzzle.assets.PuzzleProvider;
import app.puzzle.assets.PuzzleProviders;
import app.timer.Stopwatch;

import com.mimevel.db.PuzzleId;
import com.mimevel.screen.NextGame;
import com.mimevel.testing.AppRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Saved games as the game, resume, new-game and summary screens use them. */
@RunWith(AppRunner.class)
@Config(application = Application.class)
public class DatabaseTest {
    /**
     * Two different sets, so statistics, next-game choice and resetting a set can be checked per
     * set.
     */
    private static final String EASY = "asset:standard_n_1";
    private static final String HARD = "asset:standard_x_2";

    private final Application context = RuntimeEnvironment.getApplication();
    private final Database database = Database.getInstance(context);

    /** A puzzle of a file, its history and clock, as the game screen holds them. */
    private final class Game implements CommandContext {
        final PuzzleId id;
        final app.puzzle.assets.Puzzle entry;
        final Puzzle puzzle;
        /**
         * The registry is given this Game as its CommandContext, so the commands it executes act
         * on grid(), that is, on this puzzle.
         */
        final ModelRegistry history = new ModelRegistry(this);
        final List<Long> shownTimes = new ArrayList<>();
        /**
         * Every time the stopwatch reports is recorded, so the test can check which time a restore
         * shows.
         */
        final Stopwatch stopwatch = new Stopwatch(shownTimes::add);

        /**
         * Copies name, grid, solution and difficulty out of the provider's entry, then closes the
         * provider.
         */
        Game(String source, int number) {
            id = new PuzzleId(source, number);
            PuzzleProvider provider = PuzzleProviders.openPuzzleProvider(context, source);
            entry = provider.getPuzzle(number);
            puzzle = new Puzzle(entry.getName(), entry.getGrid(), entry.getSolution(), entry.getDifficulty());
            provider.close();
        }

        /** Enters the solution's digit in the first n empty cells. */
        Game play(int n) {
            // The cell index walks a 9 × 9 grid in row-major order, so index 10 is row 1, column
            // 1. Given and filled cells are skipped, and every executed command has to report
            // success.
            for (int cell = 0; n > 0; cell++) {
                Cell at = Cell.at(cell / 9, cell % 9);
                if (!puzzle.isGiven(at.row, at.column) && puzzle.getCell(at).isEmpty()) {
                    assertTrue(history.execute(new SetValueCommand(at, entry.getSolution().getValue(at.row, at.column))));
                    n--;
                }
            }
            return this;
        }

        /**
         * The elapsed time and solved flag are set before saving so the saved row carries them.
         */
        Game save(long millis, boolean solved) {
            stopwatch.setElapsed(millis);
            if (solved) {
                puzzle.markSolved();
            }
            database.save(id, puzzle, stopwatch, history);
            return this;
        }

        @Override
        public Puzzle grid() {
            return puzzle;
        }

        /**
         * Stubs that commands may call: no candidate positions, and no user notice is shown.
         */
        @Override
        public Set candidatePositions(Cell position, int digit) {
            return Collections.emptySet();
        }

        @Override
        public boolean notifyUser(InputMethodType type) {
            return false;
        }
    }

    @Test
    public void aSavedGameComesBackWithItsBoardHistoryTimeAndSolvedState() {
        // The second save of game 2 overwrites the first, so the restore must show four digits and
        // 95 s.
        Game played = new Game(EASY, 2).play(3).save(83_000, false);
        played.play(1).save(95_000, false); // a second save replaces the first
        new Game(EASY, 3).play(1).save(5_000, true);

        Game resumed = new Game(EASY, 2);
        assertTrue(database.restore(resumed.id, resumed.puzzle, resumed.stopwatch, resumed.history));
        // restore fills the given objects in place; boards are compared as memento bytes.
        assertArrayEquals(played.puzzle.saveMemento(), resumed.puzzle.saveMemento());
        assertEquals(95_000, resumed.stopwatch.getElapsed());
        // The restore shows the restored time through the stopwatch callback, so the last recorded
        // time is 95 s.
        assertEquals(Long.valueOf(95_000), resumed.shownTimes.get(resumed.shownTimes.size() - 1));
        assertFalse(resumed.puzzle.isSolved());
        // Undoing once on both sides must still match, which proves the history came back and not
        // just the board.
        played.history.undo();
        assertTrue(resumed.history.undo());
        assertArrayEquals(played.puzzle.saveMemento(), resumed.puzzle.saveMemento());

        Game solved = new Game(EASY, 3);
        assertTrue(database.restore(solved.id, solved.puzzle, solved.stopwatch, solved.history));
        assertTrue(solved.puzzle.isSolved());
        assertEquals(5_000, solved.stopwatch.getElapsed());

        // Game 0 was never saved, yet restore still returns true and leaves a blank board, an
        // empty history and a zero clock.
        Game fresh = new Game(EASY, 0);
        byte[] blank = fresh.puzzle.saveMemento();
        assertTrue(database.restore(fresh.id, fresh.puzzle, fresh.stopwatch, fresh.history));
        assertArrayEquals(blank, fresh.puzzle.saveMemento());
        assertFalse(fresh.history.canUndo());
        assertEquals(0, fresh.stopwatch.getElapsed());
    }

    @Test
    public void statisticsCountOnlyTheSolvedGamesOfTheSet() {
        // Only the solved games of EASY count, taking 60 000 and 90 001 ms. The best is 60 000,
        // the worst 90 001, the total 150 001, and the mean of 75 000.5 is reported as 75 001. The
        // unsolved EASY game and the HARD game are left out.
        new Game(EASY, 0).play(2).save(60_000, true);
        new Game(EASY, 1).play(2).save(90_001, true);
        new Game(EASY, 2).play(1).save(10_000, false);
        new Game(HARD, 0).play(1).save(1_000, true);

        PuzzleStats stats = database.getStats(EASY);
        assertEquals(2, stats.solvedCount);
        assertEquals(60_000, stats.bestTime);
        assertEquals(75_001, stats.averageTime);
        assertEquals(90_001, stats.worstTime);
        assertEquals(150_001, stats.totalTime);
        assertEquals(0, database.getStats("asset:squiggly_n_1").solvedCount);
    }

    @Test
    public void nextGameTakesTheFirstGapThenTheNextNewThenTheFirstUnsolved() {
        // Step by step: nothing is saved, so 0 is started. With 0 solved and 2 unsolved, 1 fills
        // the gap. With 0 and 1 solved, 3 is the next new one. With 0, 1 and 3 solved, 2 is
        // resumed rather than started. With 0 to 3 all solved, the result is null.
        assertNext(0, true);
        new Game(EASY, 0).play(1).save(1_000, true);
        new Game(EASY, 2).play(1).save(1_000, false);
        assertNext(1, true);
        new Game(EASY, 1).play(1).save(1_000, true);
        assertNext(3, true);
        new Game(EASY, 3).play(1).save(1_000, true);
        assertNext(2, false);
        // Saving game 2 again without moves, marked solved, replaces its unsolved row.
        new Game(EASY, 2).save(2_000, true);
        assertNull(NextGame.findNextGame(context, EASY));
    }

    private void assertNext(int number, boolean start) {
        NextGame next = NextGame.findNextGame(context, EASY);
        assertEquals(number, next.number);
        assertEquals(start, next.start);
    }

    @Test
    public void theResumeListHoldsUnsolvedGamesUntilRestartOrResetOfTheirSet() {
        assertFalse(database.hasSavedGames());
        assertTrue(database.isEmpty());
        new Game(EASY, 1).play(1).save(1_000, false);
        new Game(HARD, 0).play(1).save(2_000, true);
        // Advancing the clock by a second makes HARD 3 the latest save, which the newest-first
        // order checked below depends on.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        new Game(HARD, 3).play(2).save(7_000, false);
        assertTrue(database.hasSavedGames());
        assertFalse(database.isEmpty());

        // Only unsolved games are listed: EASY 1 and HARD 3, with the solved HARD 0 left out.
        try (Cursor list = database.queryPuzzles()) {
            assertEquals(2, list.getCount());
            list.moveToFirst(); // newest first
            assertEquals(3, list.getInt(list.getColumnIndexOrThrow("number")));
            assertEquals(7_000, list.getLong(list.getColumnIndexOrThrow("timer")));
            assertEquals(PuzzleType.STANDARD_X,
                    PuzzleType.fromId(list.getInt(list.getColumnIndexOrThrow("type"))));
            // getPuzzleRequest maps a row's _id back to the set and number it was saved under.
            assertEquals(new PuzzleId(HARD, 3), database.getPuzzleRequest(list.getLong(list.getColumnIndexOrThrow("_id"))));
            assertTrue(list.getLong(list.getColumnIndexOrThrow("modified")) > 0);
        }

        // After deleting HARD 3 and starting EASY anew, isEmpty is true although queryGames(HARD)
        // still returns the solved HARD 0, so isEmpty doesn't count that solved game.
        database.delete(new PuzzleId(HARD, 3));
        database.startNew(EASY);
        assertTrue(database.isEmpty());
        try (Cursor games = database.queryGames(HARD)) {
            assertEquals(1, games.getCount());
        }
        try (Cursor games = database.queryGames(EASY)) {
            assertEquals(0, games.getCount());
        }
    }
}
