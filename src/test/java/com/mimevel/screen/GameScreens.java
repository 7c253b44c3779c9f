package com.mimevel.screen;

import android.app.Activity;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.core2.Ids;
import app.puzzle.Cell;

import com.mimevel.widget.MimevelPuzzleView;


/** What the game-screen tests share: a finger on a board cell. */
final class GameScreens {

    private GameScreens() {
    }

    /** Sends one touch event at the cell's centre to the fingertip overlay, which lies over the board. */
    static void touch(Activity activity, Cell cell, int action, long downTime) {
        MimevelPuzzleView board = activity.findViewById(Ids.puzzleView);
        View overlay = activity.findViewById(Ids.fingertipOverlay);
        int[] at = new int[2];
        int[] origin = new int[2];
        board.getLocationInWindow(at);
        overlay.getLocationInWindow(origin);
        PointF center = board.getCellCenter(cell);
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                center.x + at[0] - origin[0], center.y + at[1] - origin[1], 0);
        overlay.dispatchTouchEvent(event);
        event.recycle();
    }
}
