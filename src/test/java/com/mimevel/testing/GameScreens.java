/*
 * Static helpers that drive the game screen the way a player does, through its real views looked
 * up by Ids. Touches go to the fingertip overlay, with coordinates converted from board space into
 * overlay space. The puzzle is read from the board view, and its hidden solution through
 * reflection.
 */
package com.mimevel.testing;

import android.app.Activity;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import app.core2.Ids;
import app.puzzle.Cell;
import app.puzzle.Puzzle;
import app.puzzle.PuzzleSolution;

import com.mimevel.widget.Keypad;
import com.mimevel.widget.MimevelPuzzleView;

import java.lang.reflect.Field;

/**
 * What the game-screen tests share: starting a game from the new-game screen, the keypad's keys, a finger on a
 * board cell, and the puzzle on the board. None of these lets the main looper run; each caller settles as it needs.
 */
public final class GameScreens {

    private GameScreens() {
    }

    /** A click on the new-game screen's selected variant, as a player starts the next puzzle of its set. */
    public static void clickSelectedVariant(Activity activity) {
        AdapterView<?> gallery = activity.findViewById(Ids.variationGallery);
        // Clicks the currently selected position, passing its view and item id as an AdapterView
        // item-click listener receives them.
        int selected = gallery.getSelectedItemPosition();
        gallery.performItemClick(gallery.getSelectedView(), selected, gallery.getItemIdAtPosition(selected));
    }

    /** Clicks the keypad key whose label (content description) is this. */
    public static void key(Activity activity, String label) {
        Keypad keypad = activity.findViewById(Ids.keypad);
        for (int i = 0; i < keypad.getChildCount(); i++) {
            // Only the keypad's direct children are searched and the first match is clicked; when
            // no child matches, an AssertionError names the label.
            if (label.contentEquals(keypad.getChildAt(i).getContentDescription())) {
                keypad.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no key " + label);
    }

    /** A tap on the cell: a touch down and up at its centre. */
    public static void tap(Activity activity, Cell cell) {
        // Both events share one downTime, so the receiver sees them as a single gesture.
        long downTime = SystemClock.uptimeMillis();
        touch(activity, cell, MotionEvent.ACTION_DOWN, downTime);
        touch(activity, cell, MotionEvent.ACTION_UP, downTime);
    }

    /** Sends one touch event at the cell's centre to the fingertip overlay, which lies over the board. */
    public static void touch(Activity activity, Cell cell, int action, long downTime) {
        MimevelPuzzleView board = activity.findViewById(Ids.puzzleView);
        View overlay = activity.findViewById(Ids.fingertipOverlay);
        int[] at = new int[2];
        int[] origin = new int[2];
        // The cell centre is in board coordinates. Adding the board's window position and
        // subtracting the overlay's turns it into overlay-local coordinates: with the board at (0,
        // 200), the overlay at (0, 150) and the centre at (40, 40), the event lands at (40, 90).
        board.getLocationInWindow(at);
        overlay.getLocationInWindow(origin);
        PointF center = board.getCellCenter(cell);
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                center.x + at[0] - origin[0], center.y + at[1] - origin[1], 0);
        overlay.dispatchTouchEvent(event);
        event.recycle();
    }

    public static Puzzle puzzle(Activity activity) {
        return ((MimevelPuzzleView) activity.findViewById(Ids.puzzleView)).getPuzzle();
    }

    /** The first cell without a value, row by row. */
    public static Cell firstEmptyCell(Puzzle puzzle) {
        // Scans row by row, then column by column, up to getSize(); a board with no empty cell
        // throws an AssertionError.
        for (int row = 0; row < puzzle.getSize(); row++) {
            for (int column = 0; column < puzzle.getSize(); column++) {
                if (!puzzle.getCellAt(row, column).hasValue()) {
                    return Cell.at(row, column);
                }
            }
        }
        throw new AssertionError();
    }

    /** The solution the puzzle keeps to itself. */
    public static PuzzleSolution solution(Puzzle puzzle) throws ReflectiveOperationException {
        // The private field is read by its name "solution", so renaming that field breaks this
        // helper.
        Field field = Puzzle.class.getDeclaredField("solution");
        field.setAccessible(true);
        return (PuzzleSolution) field.get(puzzle);
    }
}
