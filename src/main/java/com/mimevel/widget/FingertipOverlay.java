/*
 * Transparent overlay that turns touches into cell interactions on a MimevelPuzzleView placed
 * beneath it, drawing a circular highlight over the touched cell plus a Ripple. layout() records
 * the puzzle view's offset from this view and a highlight radius. onTouchEvent subtracts that
 * offset to find the cell, moves the highlight to the cell centre through setPressed, and calls
 * the Client. A long press is a posted LongPressTask; once the client accepts it, the rest of the
 * gesture is consumed without highlighting. setMimevelView must be called before the client lets
 * touches start, because onTouchEvent then uses puzzleView without a null check.
 */
package com.mimevel.widget;

import app.puzzle.Cell;
import app.puzzle.Puzzle;

import app.util.ColorAccumulator;
import app.util.DisplayUtil;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import app.core2.DefaultStyles;
import app.core2.StyleableAttrs;

import app.animation.ColorPropertyAnimator;
import app.animation.PointPropertyAnimator;

public class FingertipOverlay extends View implements Ripple.RippleListener {

    /**
     * canStartTouch is checked on every event, while onTouchStarted runs on each ACTION_DOWN
     * before that check. startLongPress returns whether the long press was taken. onCellTapped
     * receives the cell under the finger on ACTION_UP, which may be null.
     */
    public interface Client {
        boolean canStartTouch();
        default void onTouchStarted() {}
        void onTouchEnded();
        boolean startLongPress(Cell cell, boolean validCell);
        void onCellTapped(Cell cell, boolean validCell);
    }

    public FingertipOverlay(Context context, AttributeSet attrs) {
        this(context, attrs, DefaultStyles.fingertipOverlayStyle);
    }

    public FingertipOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.FingertipOverlay, defStyleAttr, 0);
        unpressedColor = a.getColor(StyleableAttrs.FingertipOverlay_unpressedColor, 0x20000000);
        pressedColor = a.getColor(StyleableAttrs.FingertipOverlay_pressedColor, 0x30800000);
        // Alpha is halved once here, so drawRipple can use rippleColor as is.
        rippleColor = halveAlpha(a.getColor(StyleableAttrs.FingertipOverlay_rippleColor, 0x40000000));
        a.recycle();

        // Pixel tolerance passed to findCellAt when hit-testing cells.
        touchSlop = DisplayUtil.toPixels(context, 8);
    }

    private final int unpressedColor;
    private final int pressedColor;
    private final int rippleColor;
    private final float touchSlop;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ColorAccumulator colorBlender = new ColorAccumulator();

    private MimevelPuzzleView puzzleView;
    private Client client;
    /**
     * Puzzle view position minus this view's position, both in window coordinates. It is
     * subtracted from touches to get puzzle coordinates and added to cell centres to get overlay
     * coordinates.
     */
    private int offsetX;
    private int offsetY;

    /**
     * null while nothing is pressed. pressColor is stored with it, and an alpha of zero marks that
     * no highlight is showing.
     */
    private PointF pressPoint = null;
    private int pressColor;
    /**
     * Current centre of the highlight circle in overlay coordinates. positionAnimator moves it
     * through the property below.
     */
    private final PointF anchor = new PointF();
    private final PointPropertyAnimator positionAnimator = (PointPropertyAnimator) new PointPropertyAnimator(this, new Property<FingertipOverlay, PointF>(PointF.class, "position") {
        @Override
        public PointF get(FingertipOverlay host) {
            return host.anchor;
        }

        @Override
        public void set(FingertipOverlay host, PointF value) {
            host.invalidate();
            host.anchor.set(value);
            host.invalidate();
        }
    }).setDuration(83L);
    /**
     * onDraw combines these two: bodyColor follows the press colour through colorAnimator, and
     * backgroundColor fades to and from rippleColor through backgroundAnimator.
     */
    private int bodyColor;
    private int backgroundColor = Color.TRANSPARENT;
    private final ColorPropertyAnimator backgroundAnimator = (ColorPropertyAnimator) new ColorPropertyAnimator(this, new Property<FingertipOverlay, Integer>(int.class, "rippleBackgroundColor") {
        @Override
        public Integer get(FingertipOverlay fingertipOverlay) {
            return fingertipOverlay.backgroundColor;
        }

        @Override
        public void set(FingertipOverlay fingertipOverlay, Integer value) {
            // Invalidates only on a real change, so repeated equal values from the animator cause
            // no redraw.
            if (fingertipOverlay.backgroundColor != value) {
                fingertipOverlay.backgroundColor = value;
                fingertipOverlay.invalidate();
            }
        }
    }).setDuration(667L).setInterpolator(null);
    private final ColorPropertyAnimator colorAnimator = new ColorPropertyAnimator(this, new Property<FingertipOverlay, Integer>(int.class, "color") {
        @Override
        public Integer get(FingertipOverlay fingertipOverlay) {
            return fingertipOverlay.bodyColor;
        }

        @Override
        public void set(FingertipOverlay fingertipOverlay, Integer value) {
            if (fingertipOverlay.bodyColor != value) {
                fingertipOverlay.bodyColor = value;
                fingertipOverlay.invalidate();
            }
        }
    });

    private Ripple ripple;
    /**
     * Remains 0 until layout() runs with a puzzle view attached, and drawHighlight draws nothing
     * while it is 0.
     */
    private float rippleRadius;
    /**
     * Last raw touch position in this view's coordinates; drawRipple positions the ripple relative
     * to the anchor from it.
     */
    private float touchX, touchY;

    @Override
    public void layout(int l, int t, int r, int b) {
        // Offsets are read after super.layout so they reflect this view's new bounds. The puzzle
        // view is assumed to be laid out already.
        super.layout(l, t, r, b);

        if (puzzleView != null) {
            int[] thisPos = new int[2];
            int[] puzzlePos = new int[2];
            getLocationInWindow(thisPos);
            puzzleView.getLocationInWindow(puzzlePos);
            offsetX = puzzlePos[0] - thisPos[0];
            offsetY = puzzlePos[1] - thisPos[1];

            // Example: cells 40 by 30 give min 30 * 1.25 = 37.5. The next line raises that to at
            // least the pixel value DisplayUtil.toPixels gives for 50.
            rippleRadius = Math.min(puzzleView.getCellWidth(), puzzleView.getCellHeight()) * 1.25f;
            rippleRadius = Math.max(DisplayUtil.toPixels(getContext(), 50), rippleRadius);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        colorBlender.setColor(bodyColor);
        colorBlender.overlay(backgroundColor);
        drawHighlight(canvas, colorBlender.toArgb());
        drawRipple(canvas);
    }

    /**
     * Moves the highlight to point with color, or clears it when point is null, and starts or ends
     * the ripple when the press begins or ends.
     */
    private void setPressed(PointF point, int color) {
        // Equal points, or both null, return early, so MOVE events within one cell do not restart
        // animations.
        if (Objects.equals(pressPoint, point))
            return;

        // When nothing visible was showing before, colour and position jump straight to their
        // targets. This keeps a new press from sliding in from the last cell. Otherwise both
        // animate.
        if ((pressColor >>> 24) == 0) {
            colorAnimator.setColor(color);
            if (point != null)
                positionAnimator.setPoint(point);
        } else {
            colorAnimator.animateToColor(color);
            if (point != null)
                positionAnimator.animateTo(point);
        }

        // A press starting fades the background in and starts a new ripple at the anchor. A press
        // ending fades the background out and lets the current ripple play its exit animation.
        if (pressPoint == null && point != null) {
            backgroundAnimator.animateToColor(rippleColor);
            ripple = new Ripple(getContext(), this, 0, 0, rippleRadius);
            ripple.startEnterAnimation();
        } else if (pressPoint != null && point == null) {
            backgroundAnimator.animateToColor(Color.TRANSPARENT);
            if (ripple != null)
                ripple.startExitAnimation();
        }

        // A clear stores colour 0, so the next press takes the jump branch above.
        pressPoint = point;
        pressColor = color;
    }

    private void drawHighlight(Canvas canvas, int color) {
        if (rippleRadius <= 0)
            return;

        // A fully transparent blend is skipped, which is the state after a cleared press has faded
        // out.
        if ((color >>> 24) == 0)
            return;

        paint.setColor(color);
        canvas.drawCircle(anchor.x, anchor.y, rippleRadius, paint);
    }

    private void drawRipple(Canvas canvas) {
        if (ripple == null)
            return;

        // The ripple gets the touch position relative to the anchor and is drawn around the
        // anchor, so it follows the moving highlight.
        ripple.setPosition(touchX - anchor.x, touchY - anchor.y);
        paint.setColor(rippleColor);
        ripple.draw(canvas, paint, anchor.x, anchor.y);
    }

    private int halveAlpha(int color) {
        // Example: alpha 200 becomes 100 and alpha 255 becomes 127, while the RGB bits are kept.
        int alpha = Color.alpha(color) >> 1;
        return (color & 0x00ffffff) | (alpha << 24);
    }

    private void clearPress() {
        setPressed(null, 0);
    }

    @Override
    public void onRippleFinished(@NonNull Ripple fingerPress) {
        // Compared by identity, because a newer press may already have replaced ripple; only the
        // finishing one is dropped.
        if (ripple == fingerPress)
            ripple = null;
    }

    @Override
    public void onRippleInvalidated() {
        invalidate();
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        // Ends the ripple's animations at once and drops it, without waiting for onRippleFinished.
        if (ripple != null) {
            ripple.endAnimations();
            ripple = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        Client client = this.client;

        // Fires on every DOWN, even when canStartTouch then refuses the touch.
        if (action == MotionEvent.ACTION_DOWN) {
            if (client != null)
                client.onTouchStarted();
        }

        // Returning false on ACTION_DOWN means this view receives no more events for that gesture.
        if (client == null || !client.canStartTouch())
            return false;

        touchX = event.getX();
        touchY = event.getY();
        float x = touchX - this.offsetX;
        float y = touchY - this.offsetY;

        // Needs setMimevelView to have been called before a client accepts touches.
        Cell cell = puzzleView.findCellAt(x, y, 0.5f, touchSlop);
        boolean validCell = isValidCell(cell);

        // The long-press timer starts only for a DOWN on a cell, using the system long-press
        // timeout. Any DOWN outside the puzzle is refused.
        if (action == MotionEvent.ACTION_DOWN) {
            if (cell == null) {
                // Ignoring touches outside the puzzle
                return false;
            }

            // Reset on each new gesture, so an earlier long press does not block this one.
            longPressed = false;
            longPressTask = new LongPressTask(cell, validCell);
            postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
        }

        if (action == MotionEvent.ACTION_MOVE) {
            // Cancel our long-press task if we move to a different cell
            LongPressTask longPressTask = this.longPressTask;
            // Leaving for another cell, or for no cell at all, since equals(null) is false,
            // cancels the pending long press.
            if (longPressTask != null && !longPressTask.cell.equals(cell))
                cancelLongPress();
        }

        if (longPressed) {
            // Long press detected, ignore all subsequent motion events
            return true;
        }

        // While the finger is down, the highlight follows the cell under it. It is cleared off the
        // puzzle, which also cancels any pending long press.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            if (cell == null) {
                cancelPress();
            } else {
                // getCellCenter gives puzzle coordinates; adding the offsets moves the point into
                // this view's coordinates for the highlight.
                PointF cellPosition = puzzleView.getCellCenter(cell);
                //noinspection SuspiciousNameCombination
                cellPosition.x += offsetX;
                //noinspection SuspiciousNameCombination
                cellPosition.y += offsetY;
                pressAt(cellPosition, validCell);
            }
            client.onTouchEnded();
            return true;
        } else if (action == MotionEvent.ACTION_UP) {
            cancelPress();
            client.onCellTapped(cell, validCell);
            return true;
        } else {
            cancelPress();
            client.onTouchEnded();
            return true;
        }
    }

    private void pressAt(PointF point, boolean validCell) {
        setPressed(point, validCell ? unpressedColor : pressedColor);
    }

    private void cancelPress() {
        clearPress();
        cancelLongPress();
    }

    /**
     * longPressTask is non-null only while a long press is scheduled. longPressed stays true from
     * an accepted long press until the next DOWN.
     */
    private LongPressTask longPressTask;
    private boolean longPressed;

    /**
     * A cell counts as valid only when it exists, a puzzle is loaded, and the puzzle does not mark
     * that cell as given.
     */
    private boolean isValidCell(@Nullable Cell cell) {
        if (cell == null)
            return false;

        Puzzle puzzle = puzzleView.getPuzzle();
        return puzzle != null && !puzzle.isGiven(cell.row, cell.column);
    }

    public void cancelLongPress() {
        if (longPressTask != null) {
            removeCallbacks(longPressTask);
            longPressTask = null;
        }
    }

    /**
     * Requests layout so that layout() recomputes offsets and the highlight radius for the new
     * view.
     */
    public void setMimevelView(@Nullable MimevelPuzzleView puzzleView) {
        this.puzzleView = puzzleView;
        requestLayout();
    }

    public void setClient(@Nullable Client client) {
        this.client = client;
    }

    /**
     * Captures the cell and its validity at DOWN time; the client gets those values even if the
     * finger has moved within the same cell.
     */
    private final class LongPressTask implements Runnable {
        public final Cell cell;
        private final boolean validCell;

        public LongPressTask(Cell cell, boolean validCell) {
            this.cell = cell;
            this.validCell = validCell;
        }

        @Override
        public void run() {
            Client client = FingertipOverlay.this.client;

            // If the client declines, nothing changes and the touch continues as a normal press.
            if (client != null && client.startLongPress(cell, validCell)) {
                longPressed = true;
                // Clears the highlight and drops the task reference; removing the callback is
                // harmless because it has already run.
                cancelPress();
            }
        }
    }
}
