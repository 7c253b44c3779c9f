/*
 * Places exactly two children, a square puzzle view and a side panel. They sit side by side when
 * the content area is wider than tall, and stacked otherwise. onLayout finds the children on first
 * use, computes both rectangles in content coordinates, shifts them by the padding, then measures
 * each child exactly to its rectangle and lays it out. The side panel is kept near a minimum share
 * of the space and capped by maxPanelSize, and the puzzle shrinks when needed. In left-handed
 * mode, the panel moves to the left of the puzzle in the side-by-side arrangement.
 */
package com.mimevel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.core2.Ids;
import app.core2.StyleableAttrs;

import logging.Logger;
import logging.LoggerFactory;

public class GameLayout extends ViewGroup {

    private static final Logger log = LoggerFactory.getLogger("GameLayout");

    /**
     * Reused on every layout. Both are filled in content coordinates and then shifted by the
     * padding.
     */
    private final Rect puzzleBounds = new Rect();
    private final Rect sideBounds = new Rect();
    private final int spacing;
    /**
     * Zero means no limit. The minimum still applies 30% of the width in a row and 25% of the
     * height in a stack.
     */
    private final int minPanelSize;
    private final int maxPanelSize;
    private boolean leftHanded = false;
    private MimevelPuzzleView puzzleView;
    private FrameLayout sidePanel;

    public GameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(
                attrs, StyleableAttrs.GameLayout, defStyleAttr, 0);

        spacing = a.getDimensionPixelSize(StyleableAttrs.GameLayout_spacing, 0);
        minPanelSize = a.getDimensionPixelSize(StyleableAttrs.GameLayout_minPanelSize, 0);
        maxPanelSize = a.getDimensionPixelSize(StyleableAttrs.GameLayout_maxPanelSize, 0);
        a.recycle();

        // Lets the children draw into the padding and outside their own bounds, for example after
        // the offsets that push them apart.
        setClipToPadding(false);
        setClipChildren(false);
    }

    /**
     * Runs on the first layout only, because it is skipped once puzzleView is cached. It throws
     * unless there are exactly two children carrying the puzzle and side panel ids.
     */
    private void findChildren() {
        // Looks up the two children on first layout; exactly two are expected.

        if (puzzleView == null) {
            if (getChildCount() != 2)
                throw new IllegalStateException();

            puzzleView = findViewById(Ids.puzzleView);
            sidePanel = findViewById(Ids.sidePanel);

            if (puzzleView == null || sidePanel == null)
                throw new IllegalStateException();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        log.debug("onLayout(changed={}, left={}, top={}, right={}, bottom={})", changed, left, top, right, bottom);

        findChildren();

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int availableWidth = right - left - (paddingRight + paddingLeft);
        int availableHeight = bottom - top - (paddingBottom + paddingTop);
        log.trace("width = {}, height = {}", availableWidth, availableHeight);

        // A square or taller content area uses the stacked arrangement.
        if (availableWidth > availableHeight)
            layoutHorizontally(availableWidth, availableHeight);
        else
            layoutVertically(availableWidth, availableHeight);

        puzzleBounds.offset(paddingLeft, paddingTop);
        sideBounds.offset(paddingLeft, paddingTop);

        layoutChild(puzzleView, puzzleBounds);
        layoutChild(sidePanel, sideBounds);
    }

    private void layoutHorizontally(int availableWidth, int availableHeight) {
        log.trace("layoutHorizontally(width={}, height={})", availableWidth, availableHeight);

        // Example: 1000 by 600, spacing 20, no min or max: puzzle 600, panel 380, above the 300
        // minimum. At 800 by 700: panel 80 is below the 240 minimum, so the panel becomes 240 and
        // the puzzle 540, centred vertically at (700-540)/2 = 80.
        int puzzleSize = Math.min(availableWidth, availableHeight);
        int sideSize = availableWidth - spacing - puzzleSize;

        int minSize = Math.max(minPanelSize, (int) (availableWidth * 0.3f));
        if (minSize > 0 && sideSize < minSize) {
            sideSize = minSize;
            puzzleSize = availableWidth - spacing - sideSize;
        }

        if (maxPanelSize > 0 && sideSize > maxPanelSize) {
            sideSize = maxPanelSize;
        }

        // Keeps the panel no wider than the puzzle; any width removed here becomes spare.
        sideSize = Math.min(sideSize, puzzleSize);

        // Example: 1000 by 600 with maxPanelSize 200: panel 200, spare 1000-820 = 180, and the
        // pair starts at 90. A push of 9 puts the first rectangle at 81 and the second at
        // 90+600+20+9 = 719.
        int spare = availableWidth - (puzzleSize + spacing + sideSize);
        int puzzleLeft = spare / 2;
        int puzzleTop = (availableHeight - puzzleSize) / 2;

        puzzleBounds.set(0, 0, puzzleSize, puzzleSize);
        sideBounds.set(0, 0, sideSize, puzzleSize);

        // In left-handed mode, the panel is the rectangle placed first on the left. It still has
        // the puzzle's height.
        Rect rectA = leftHanded ? sideBounds : puzzleBounds;
        Rect rectB = leftHanded ? puzzleBounds : sideBounds;

        rectA.offset(puzzleLeft, puzzleTop);
        rectB.offset(rectA.right, rectA.top);
        rectB.offset(spacing, 0);

        // Moves each rectangle outward by 5% of the spare width, which widens the gap between them
        // by 10% of it.
        int pushRectAway = (int) (spare * 0.05f);
        rectA.offset(-pushRectAway, 0);
        rectB.offset(pushRectAway, 0);
    }

    private void layoutVertically(int availableWidth, int availableHeight) {
        log.trace("layoutVertically(width={}, height={})", availableWidth, availableHeight);

        // Example: 600 by 1000, spacing 20: puzzle 600 and panel 380, above the 250 minimum. With
        // maxPanelSize 300, the panel is 300 and 80px are spare.
        int puzzleSize = Math.min(availableWidth, availableHeight);
        int sideHeight = availableHeight - spacing - puzzleSize;

        int minHeight = Math.max(minPanelSize, (int) (availableHeight * 0.25f));
        if (minHeight > 0 && sideHeight < minHeight) {
            sideHeight = minHeight;
            puzzleSize = availableHeight - spacing - sideHeight;
        }

        if (maxPanelSize > 0 && sideHeight > maxPanelSize) {
            sideHeight = maxPanelSize;
        }

        // The puzzle is centred horizontally and the panel takes its width and left edge.
        // leftHanded is not used in this arrangement.
        int puzzleLeft = (availableWidth - puzzleSize) / 2;

        puzzleBounds.set(0, 0, puzzleSize, puzzleSize);
        puzzleBounds.offset(puzzleLeft, 0);
        sideBounds.set(0, 0, puzzleSize, sideHeight);
        sideBounds.offset(puzzleBounds.left, puzzleBounds.bottom);
        sideBounds.offset(0, spacing);

        // Continuing the example, spare 80 moves the puzzle down 10 and the panel down 20, so the
        // gap grows by 10.
        int spare = availableHeight - (puzzleSize + spacing + sideHeight);
        puzzleBounds.offset(0, (int) (spare * 0.125f));
        sideBounds.offset(0, (int) (spare * 0.25f));
    }

    /**
     * Children are measured here, during layout, to the exact rectangle size before being placed.
     */
    private void layoutChild(View child, Rect bounds) {
        int childWidthSpec = MeasureSpec.makeMeasureSpec(bounds.width(), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(bounds.height(), MeasureSpec.EXACTLY);
        child.measure(childWidthSpec, childHeightSpec);
        child.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    /**
     * Requests layout only on a real change, and the new side is applied on the next layout pass.
     */
    public void setLeftHandedMode(boolean leftHanded) {
        if (this.leftHanded == leftHanded)
            return;

        this.leftHanded = leftHanded;
        requestLayout();
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }
}
