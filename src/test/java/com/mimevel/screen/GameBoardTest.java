/*
 * Drives MainActivity's game board with keypad keys, board taps and long presses, and menu items,
 * then checks the Puzzle model after each step. openGame fills the shared activity, puzzleView and
 * puzzle fields, so every test calls it first. Each input helper idles the main looper afterwards,
 * so posted work has run before an assertion reads the model. The cell pickers scan the live
 * puzzle, so the tests adapt to whatever grid the selected variant opens.
 */
package com.mimevel.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.core2.Ids;
import app.core2.Strings;
import app.puzzle.Cell;
import app.puzzle.CellState;
import app.puzzle.Puzzle;

import com.mimevel.app.MainActivity;
import com.mimevel.testing.AppRunner;
import com.mimevel.testing.GameScreens;
import com.mimevel.widget.Keypad;
import com.mimevel.widget.MimevelPuzzleView;

import java.time.Duration;
import java.util.EnumSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ui.policy.CandidateOrder;

/**
 * The game screen as MainActivity shows it: keypad keys, taps and long presses on the board and
 * the menu change the puzzle model.
 */
@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameBoardTest {

    private MainActivity activity;
    private MimevelPuzzleView puzzleView;
    private Puzzle puzzle;

    /** Opens a game as the main menu's new-game screen does, on its selected variant. */
    private void openGame() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(Ids.newGameButton).performClick();
        idle();
        GameScreens.clickSelectedVariant(activity);
        idle();
        puzzleView = activity.findViewById(Ids.puzzleView);
        puzzle = puzzleView.getPuzzle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void key(String label) {
        GameScreens.key(activity, label);
        idle();
    }

    /**
     * Model digits are zero-based and keypad labels start at 1: digit(4) presses the key labelled
     * "5", and the cell then holds value 4.
     */
    private void digit(int digit) {
        key(String.valueOf(digit + 1));
    }

    private void touch(Cell cell, int action, long downTime) {
        GameScreens.touch(activity, cell, action, downTime);
    }

    private void tap(Cell cell) {
        GameScreens.tap(activity, cell);
        idle();
    }

    private void longPress(Cell cell) {
        long downTime = SystemClock.uptimeMillis();
        touch(cell, MotionEvent.ACTION_DOWN, downTime);
        // The looper is advanced 50 ms past the platform's long-press timeout between down and up,
        // so the long-press check posted on ACTION_DOWN fires before the finger lifts. Both events
        // share downTime, so the view sees them as one gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        touch(cell, MotionEvent.ACTION_UP, downTime);
        idle();
    }

    /** The first empty cell, row by row. */
    private Cell emptyCell() {
        // Scans row by row. On a grid whose first row is full, the result lies in the second row.
        // If no cell is empty, it fails with an AssertionError.
        for (int row = 0; row < puzzle.getSize(); row++) {
            for (int column = 0; column < puzzle.getSize(); column++) {
                if (puzzle.getCellAt(row, column).isEmpty()) {
                    return Cell.at(row, column);
                }
            }
        }
        throw new AssertionError();
    }

    /** A digit given elsewhere in the cell's row, so entering it there is illogical. */
    private int rowGiven(Cell cell) {
        // Returns the value of the first given in the cell's row, so that value would repeat in
        // the row. It fails if the row has no given.
        for (int column = 0; column < puzzle.getSize(); column++) {
            if (puzzle.isGiven(cell.row, column)) {
                return puzzle.getCellAt(cell.row, column).getValue();
            }
        }
        throw new AssertionError();
    }

    private CellState state(Cell cell) {
        return puzzle.getCell(cell);
    }

    @Test
    public void digitIsEnteredUndoneRedoneAndCleared() {
        openGame();
        Cell cell = emptyCell();
        // The digit is chosen before the cell is tapped; the assertion shows that this order
        // enters it under the default input setting.
        digit(4);
        tap(cell);
        assertEquals(4, state(cell).getValue());

        key("Undo");
        assertFalse(state(cell).hasValue());
        key("Redo");
        assertEquals(4, state(cell).getValue());

        // Clear is picked like a digit and then applied by the tap, leaving the cell with no value
        // and no pencil marks.
        key("Clear");
        tap(cell);
        assertTrue(state(cell).isEmpty());
    }

    @Test
    public void longPressAddsPencilMarkAndMenuEliminatesIt() {
        openGame();
        Cell cell = emptyCell();
        // Because the digit repeats a given in the row, the long press adds a pencil mark that the
        // eliminate menu item later removes.
        int illogical = rowGiven(cell);
        digit(illogical);
        longPress(cell);
        assertTrue(state(cell).hasPencilMark(illogical));
        assertFalse(state(cell).hasValue());

        shadowOf(activity).clickMenuItem(Ids.menu_eliminate_pencil_marks);
        idle();
        assertFalse(state(cell).hasPencilMark(illogical));
    }

    @Test
    public void checkReportsIncorrectEntryAndAutoCheckMarksIllogicalOne() {
        openGame();
        Cell cell = emptyCell();
        digit(rowGiven(cell));
        tap(cell);
        // Repeating a row's given marks the cell as an error at once, before Check is pressed.
        assertTrue(puzzle.isError(cell.row, cell.column));

        key("Check");
        ViewGroup messages = activity.findViewById(Ids.messageContainer);
        // res.Ids is a different class from the imported app.core2.Ids, so it is written with its
        // package.
        TextView text = messages.findViewById(res.Ids.text);
        assertNotNull(text);
        assertEquals(activity.getString(Strings.status_check_failed), text.getText().toString());
    }

    @Test
    public void eachInputMethodEntersADigit() {
        openGame();
        for (CandidateOrder method : CandidateOrder.values()) {
            // commit stores the setting synchronously, before the pause and resume below make the
            // board read it.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("input_method_v2", method.name()).commit();
            // The board takes the setting when it is shown again: pause, then resume.
            key("Pause");
            // After Pause, the action button resumes the game.
            activity.findViewById(Ids.action_button).performClick();
            idle();
            Cell cell = emptyCell();
            // These three orders take the cell first and the digit second; every other order takes
            // the digit first. Digit 2 is the key labelled "3".
            if (EnumSet.of(CandidateOrder.CELL_FIRST, CandidateOrder.AUTOMATIC, CandidateOrder.CLASSIC_CELL_FIRST).contains(method)) {
                tap(cell);
                digit(2);
            } else {
                digit(2);
                tap(cell);
            }
            assertEquals(method.name(), 2, state(cell).getValue());
        }
    }

    @Test
    public void keypadLaysOutAPartlyFilledLastRowAndMeasuresWithNoKeys() {
        openGame();
        Keypad keypad = activity.findViewById(Ids.keypad);
        // Exact specs fix the keypad at 720x400 px, whatever the screen qualifiers give it.
        int width = View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        // Dropping the last key gives a last row that is not full. The key that is now last must
        // still get a non-zero width and height.
        keypad.removeViewAt(keypad.getChildCount() - 1);
        keypad.measure(width, height);
        keypad.layout(0, 0, 720, 400);
        View last = keypad.getChildAt(keypad.getChildCount() - 1);
        assertTrue(last.getWidth() > 0 && last.getHeight() > 0);

        // With no keys left, measuring must still succeed and take the exact width it was given.
        keypad.removeAllViews();
        keypad.measure(width, height);
        assertEquals(720, keypad.getMeasuredWidth());
    }
}
