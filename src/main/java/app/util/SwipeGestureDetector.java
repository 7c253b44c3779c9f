/*
 * Runs a callback after two right-and-back sweeps in one touch. ACTION_DOWN sets state to 1; odd
 * states advance at 65% of the view width right of the start, even states on returning within 35%,
 * and ACTION_UP fires only at state 5. Cancel, lifting or vertical drift beyond the view height
 * reset it to 0.
 */
package app.util;

import android.view.MotionEvent;
import android.view.View;

import logging.Logger;
import logging.LoggerFactory;

public final class SwipeGestureDetector implements View.OnTouchListener {

  private final static Logger LOG = LoggerFactory.getLogger("SwipeGestureDetector");

  private final Runnable onSwipe;
  private int state = 0;
  private float startX;
  private float startY;

  public SwipeGestureDetector(Runnable onSwipe) {
    this.onSwipe = onSwipe;
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    int action = motionEvent.getActionMasked();
    float x = motionEvent.getX();
    float y = motionEvent.getY();
    float width = view.getWidth();
    float rightThreshold = width * 0.65f;
    float leftThreshold = width * 0.35f;
    float maxDeltaY = view.getHeight();

    if (action == MotionEvent.ACTION_DOWN) {
      LOG.debug("start");
      state = 1;
      startX = x;
      startY = y;
    } else if (action == MotionEvent.ACTION_CANCEL) {
      LOG.debug("cancel");
      state = 0;
    }

    if (state > 0) {
      if (action == MotionEvent.ACTION_MOVE) {
        float deltaX = x - startX;
        float deltaY = y - startY;
        if (Math.abs(deltaY) > maxDeltaY) {
          LOG.debug("abort");
          state = 0;
        } else if (((state & 0x01) == 0x01 && deltaX >= rightThreshold) ||
            ((state & 0x01) == 0 && deltaX <= leftThreshold)) {
          state++;
          LOG.debug("inc -> {}", state);
        }
      } else if (action == MotionEvent.ACTION_UP) {
        if (state == 5) {
          LOG.debug("detected");
          onSwipe.run();
        }
        state = 0;
      }
    }

    // Returning true consumes every event, so the view's own touch handling never sees them.
    return true;
  }
}
