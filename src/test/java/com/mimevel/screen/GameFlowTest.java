/*
 * Runs MainActivity's game flow on Robolectric's paused clock, where time moves only when a helper
 * idles the main looper for a given span. startApp builds a fresh activity for each test and keeps
 * its controller, so tests can pause, stop and resume it like the system does. Every click, key,
 * tap, menu item and dialog answer is followed by a wait, so dialogs, screens and the clock have
 * updated before an assertion. The game clock is read from the action bar subtitle as mm:ss, and
 * the puzzle and its solution come from GameScreens.
 */
package com.mimevel.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.core2.Ids;
import app.core2.SoundIds;
import app.core2.Strings;
import app.puzzle.Cell;
import app.puzzle.CellState;
import app.puzzle.Puzzle;
import app.puzzle.PuzzleSolution;
import app.sound.SoundManager;

import com.mimevel.app.MainActivity;
import com.mimevel.testing.AppRunner;
import com.mimevel.testing.GameScreens;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/**
 * The game flow as MainActivity runs it: the clock, pause, auto-save and restore, solving and the
 * summary, restarting a puzzle, resetting a set, one-time tips. The Robolectric clock of each test
 * stays well below the 30 s after which the signature check runs.
 */
@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameFlowTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * idleFor moves the Robolectric clock forward by millis and runs all work that falls due in
     * that span, including the game clock's ticks.
     */
    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        wait(500);
    }

    /** Main menu, New game, then a click on the selected variant: the next puzzle of its set starts. */
    private void startNewGame() {
        click(Ids.newGameButton);
        GameScreens.clickSelectedVariant(activity);
        wait(500);
    }

    /** A new game with its first-time tip closed. */
    private void playNewGame() {
        // The first game of a variant opens a tip dialog; pressing its positive button closes it,
        // and only then does the clock count.
        startNewGame();
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        wait(100);
    }

    private void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        wait(100);
    }

    private Puzzle puzzle() {
        return GameScreens.puzzle(activity);
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    private String time() {
        return activity.getSupportActionBar().getSubtitle().toString();
    }

    private CharSequence actionButton() {
        return ((TextView) activity.findViewById(Ids.action_button)).getText();
    }

    private void press(String label) {
        GameScreens.key(activity, label);
        wait(100);
    }

    private void tap(Cell cell) {
        GameScreens.tap(activity, cell);
        wait(100);
    }

    private PuzzleSolution solution() throws ReflectiveOperationException {
        return GameScreens.solution(puzzle());
    }

    /** Enters the cell's solution digit through the keypad and the board. */
    private void enterSolution(Cell cell) throws ReflectiveOperationException {
        // Solution values are zero-based and keypad labels one-based, hence the +1.
        press(String.valueOf(solution().getValue(cell.row, cell.column) + 1));
        tap(cell);
    }

    private Cell firstEmptyCell() {
        return GameScreens.firstEmptyCell(puzzle());
    }

    /** Fills every empty cell but one with its solution value, then enters the last one as a player does. */
    private void solve() throws ReflectiveOperationException {
        // All empty cells but one are written straight into the model, bypassing the keypad, so
        // only the final entry goes through the screen and triggers solving once. The last cell is
        // chosen before the loop fills the grid.
        Puzzle puzzle = puzzle();
        PuzzleSolution solution = solution();
        Cell last = firstEmptyCell();
        for (int row = 0; row < puzzle.getSize(); row++) {
            for (int column = 0; column < puzzle.getSize(); column++) {
                // Given and already filled cells are skipped because they have a value.
                if (!puzzle.getCellAt(row, column).hasValue() && !last.equals(Cell.at(row, column))) {
                    CellState state = CellState.empty();
                    state.setValue(solution.getValue(row, column));
                    puzzle.setCellAt(row, column, state);
                }
            }
        }
        enterSolution(last);
    }

    /** A new game with one correct entry, played for two seconds. */
    private Cell playAMove() throws ReflectiveOperationException {
        playNewGame();
        Cell cell = firstEmptyCell();
        enterSolution(cell);
        wait(2000);
        return cell;
    }

    @Test
    public void solvingOpensTheSummaryWithItsTimeAndNextPuzzleOpensTheNextOne() throws ReflectiveOperationException {
        // The summary asks Play for a review; Play is absent here, and Next puzzle still opens the next one.
        // Sound effects are on by default: solving plays the solved sound.
        playNewGame();
        assertEquals("Easy #1", title());
        // Three seconds of play before solving, so the summary shows 00:03 as the time and also as
        // the best time, since this is the set's first solved puzzle.
        wait(3000);
        // The pool is read from SoundManager's private soundPool field, and its played list is
        // cleared so that only sounds from solving count.
        ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getField(SoundManager.getInstance(activity), "soundPool"));
        sounds.clearPlayed();
        solve();
        wait(1000);
        assertTrue(sounds.wasResourcePlayed(SoundIds.puzzleSolved));

        assertEquals(activity.getString(Strings.summaryScreenTitle), title());
        assertEquals("00:03", ((TextView) activity.findViewById(Ids.summaryTime)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(Ids.solvedCount)).getText().toString());
        assertEquals("00:03", ((TextView) activity.findViewById(Ids.bestTime)).getText().toString());
        // The review request is detected from a log line under the PlayCore tag that contains
        // requestInAppReview.
        assertTrue(ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(log -> log.msg.contains("requestInAppReview")));

        click(Ids.nextPuzzleButton);
        assertEquals("Easy #2", title());
        assertFalse(puzzle().isStarted());
        assertTrue(activity.findViewById(Ids.keypad).isShown());
    }

    @Test
    public void theClockRunsWhilePlayingAndStopsInADialogWhileTheAppIsAwayAndWhilePaused() {
        startNewGame();
        // While the tip dialog is open, the clock does not run: after 2 s it still shows 00:00.
        wait(2000);
        assertEquals("00:00", time());

        answer(DialogInterface.BUTTON_POSITIVE);
        wait(2000);
        assertEquals("00:02", time());
        // Pausing and stopping the activity halts the clock, so 3 s away still leave it at 00:02
        // after resuming.
        controller.pause().stop();
        wait(3000);
        controller.start().resume();
        wait(100);
        assertEquals("00:02", time());

        press("Pause");
        assertEquals(activity.getString(Strings.action_resume), actionButton());
        wait(3000);
        assertEquals("00:02", time());

        // Resume restarts the clock from 00:02, so one second later it shows 00:03.
        click(Ids.action_button);
        wait(1000);
        assertEquals("00:03", time());
    }

    @Test
    public void aGameLeftAndOpenedAgainComesBackAsItWas() throws ReflectiveOperationException {
        Cell cell = playAMove();
        activity.onBackPressed();
        wait(500);

        click(Ids.resumeGameButton);
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(1, list.getCount());
        // The one saved game is opened by clicking row 0 with its adapter id, as a tap would.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        wait(500);
        assertEquals("Easy #1", title());
        assertTrue(puzzle().getCell(cell).hasValue());
        // The clock goes on from the time saved on leaving (a fresh one would show 00:00).
        assertTrue(time(), time().compareTo("00:02") >= 0);
        // Undo still clears the cell after reopening, so the move history is restored along with
        // the board.
        press("Undo");
        assertTrue(puzzle().getCell(cell).isEmpty());
    }

    @Test
    public void restartClearsTheBoard() throws ReflectiveOperationException {
        Cell cell = playAMove();

        // Confirming menu_new_game restarts the current puzzle: the entry goes, the button offers
        // Start again and the clock is back at 00:00.
        menu(Ids.menu_new_game);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(puzzle().getCell(cell).isEmpty());
        assertEquals(activity.getString(Strings.action_start), actionButton());
        assertEquals("00:00", time());
    }

    @Test
    public void browsingShowsTheSavedStateOfEachPuzzleAndResettingTheSetGoesBackToItsFirst()
            throws ReflectiveOperationException {
        playAMove();
        // After pausing, next and previous move between the set's puzzles. Puzzle 1 keeps its
        // started state and offers Resume, while puzzle 2 offers Start.
        press("Pause");
        click(Ids.next_button);
        assertEquals("Easy #2", title());
        assertFalse(puzzle().isStarted());
        assertEquals(activity.getString(Strings.action_start), actionButton());
        click(Ids.previous_button);
        assertEquals("Easy #1", title());
        assertTrue(puzzle().isStarted());
        assertEquals(activity.getString(Strings.action_resume), actionButton());

        click(Ids.next_button);
        click(Ids.action_button);
        enterSolution(firstEmptyCell());
        wait(1000);
        press("Pause");
        // Confirming menu_puzzle_source resets the set: the screen returns to Easy #1, and neither
        // puzzle 1 nor the just-played puzzle 2 stays started.
        menu(Ids.menu_puzzle_source);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Easy #1", title());
        assertFalse(puzzle().isStarted());
        assertEquals(activity.getString(Strings.action_start), actionButton());
        click(Ids.next_button);
        assertFalse(puzzle().isStarted());
    }

    @Test
    public void aTipShowsOnceAndNotTwice() {
        startNewGame();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        answer(DialogInterface.BUTTON_POSITIVE);
        activity.onBackPressed();
        wait(500);
        // Forgets the first tip's dialog, so a null latest dialog below means the second game
        // showed no tip.
        ShadowDialog.reset();

        startNewGame();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
