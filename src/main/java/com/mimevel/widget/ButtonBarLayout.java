/*
 * Measures every visible child except Space children at its wrap size, capped at the content area,
 * then chooses one orientation: a row when the summed widths fit or there are fewer than two such
 * children, otherwise a stack. onMeasure records the orientation, the content size and the total
 * Space weight in fields that onLayout reads, so a layout pass always uses the result of the
 * latest measure. In a row, the extra width between the final bounds and the measured content goes
 * to Space children by weight, and buttons are centred vertically. In a stack, buttons are
 * right-aligned and Space children collapse to zero size.
 */
package com.mimevel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import logging.Logger;
import logging.LoggerFactory;

/**
 * A layout for buttons that are arranged horizontally or vertically one above the other, depending
 * on available space. The layout attempts to place buttons horizontally, and if this
 * is not possible, it places them vertically one above the other. If a child is a
 * {@link Space}, it works as a weight and all surplus space is divided among these children
 * proportional to their weight.
 */
public class ButtonBarLayout extends ViewGroup {

    private static final Logger log = LoggerFactory.getLogger("ButtonBarLayout");

    public ButtonBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = getContext().obtainStyledAttributes(
                attrs, new int[]{android.R.attr.minHeight}, defStyleAttr, 0);
        // Defaults to 0 when the style sets no minHeight, which turns off the clamp in onMeasure.
        minHeight = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }

    private final int minHeight;
    /**
     * Set by onMeasure and read by onLayout to choose between layoutHorizontally and
     * layoutVertically.
     */
    private boolean horizontal;
    /**
     * Sum of the weights of visible Space children from the last measure; layoutHorizontally
     * divides the surplus width by it.
     */
    private float totalWeight;
    /**
     * Content size without padding from the last measure. In a row, contentWidth is the summed
     * button widths, and layoutHorizontally subtracts it from the laid-out width to get the space
     * spacers share.
     */
    private int contentWidth;
    private int contentHeight;

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LinearLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LinearLayout.LayoutParams(p);
    }

    /**
     * Returning false for other params types makes the framework convert them through
     * generateLayoutParams(p), so the later casts of getLayoutParams to LinearLayout.LayoutParams
     * for Space weights hold.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LinearLayout.LayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        log.trace("onMeasure(widthMeasureSpec={}, heightMeasureSpec={})",
                MeasureSpec.toString(widthMeasureSpec),
                MeasureSpec.toString(heightMeasureSpec));
        int horizontalPaddings = getPaddingLeft() + getPaddingRight();
        int verticalPaddings = getPaddingTop() + getPaddingBottom();
        int availableWidth = MeasureSpec.getSize(widthMeasureSpec) - horizontalPaddings;
        int availableHeight = MeasureSpec.getSize(heightMeasureSpec) - verticalPaddings;
        int maxWidth = 0;
        int maxHeight = 0;
        int childCount = 0;
        int totalWidth = 0;
        int totalHeight = 0;
        totalWeight = 0f;

        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            // GONE children take no space and add no weight in either orientation.
            if (child.getVisibility() == GONE)
                continue;

            // Spaces are not measured here; they only add weight. They get their size in layout,
            // where layoutChild measures them.
            if (child instanceof Space) {
                float weight = ((LinearLayout.LayoutParams) child.getLayoutParams()).weight;
                totalWeight += weight;
                continue;
            }

            // AT_MOST lets a child take its wrap size but never more than the whole content area,
            // so one wide button is capped rather than overflowing.
            child.measure(
                    MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST));

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            ++childCount;
            maxWidth = Math.max(maxWidth, childWidth);
            maxHeight = Math.max(maxHeight, childHeight);
            totalWidth += childWidth;
            totalHeight += childHeight;
        }

        // If we have enough space to align children horizontally, do
        // that, otherwise align vertically.
        horizontal = totalWidth <= availableWidth || childCount < 2;

        // Example with 300px available: buttons 120 and 150 wide total 270, which fits, so the
        // content is 270 wide and as tall as the taller button. Buttons 200 and 150 total 350, so
        // they stack at 200 wide with the heights summed. A single button stays in a row even when
        // it is too wide.
        if (horizontal) {
            contentWidth = totalWidth;
            contentHeight = maxHeight;
        } else {
            contentWidth = maxWidth;
            contentHeight = totalHeight;
        }

        // The minimum covers only the content; padding is added after, so the measured height is
        // at least minHeight plus vertical padding.
        if (minHeight > 0)
            contentHeight = Math.max(contentHeight, minHeight);

        // resolveSize keeps the wanted size under UNSPECIFIED, caps it at the spec size under
        // AT_MOST, and takes the spec size under EXACTLY.
        int width = resolveSize(contentWidth + horizontalPaddings, widthMeasureSpec);
        int height = resolveSize(contentHeight + verticalPaddings, heightMeasureSpec);

        log.info("Layout: width={}, height={}, horizontal={}", width, height, horizontal);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        log.debug("onLayout(changed={}, left={}, top={}, right={}, bottom={})", changed, left, top, right, bottom);

        int startX = getPaddingLeft();
        int startY = getPaddingTop();
        // Taken from the final bounds rather than the measure spec, so it can exceed the measured
        // content width; layoutHorizontally hands that excess to the spacers.
        int availableWidth = right - left - (getPaddingRight() + startX);
        int availableHeight = bottom - top - (getPaddingBottom() + startY);

        if (horizontal)
            layoutHorizontally(startX, startY, availableWidth, availableHeight);
        else
            layoutVertically(startX, startY, availableWidth, availableHeight);
    }

    private void layoutHorizontally(int startX, int startY, int availableWidth, int availableHeight) {
        log.debug("layoutHorizontally(left={}, top={}, width={}, height={})", startX, startY, availableWidth, availableHeight);
        // Can be negative when the final width is smaller than the content, in which case spacers
        // get negative widths and pull buttons together.
        int surplusWidth = availableWidth - contentWidth;
        float surplusWeight = totalWeight;
        int spacerWidth;
        int x = startX;

        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;

            if (child instanceof Space) {
                // The spacer itself is laid out at zero size at the origin; only the running x
                // moves by its share.
                layoutChild(child, 0, 0, 0, 0);

                float weight = ((LinearLayout.LayoutParams) child.getLayoutParams()).weight;
                // The share is taken from the remaining surplus and weight, so rounding never
                // loses pixels. Example: surplus 90, weights 1 then 2: round(90*1/3)=30 leaves 60
                // and weight 2, then round(60*2/2)=60, giving 90 in total. When all weights are 0
                // the float division gives NaN, and Math.round returns 0.
                spacerWidth = Math.round(surplusWidth * weight / surplusWeight);
                surplusWidth -= spacerWidth;
                surplusWeight -= weight;
                x += spacerWidth;
            } else {
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                // Centres the button in the content height. A button taller than that area gets a
                // negative offset and extends equally above and below it.
                int childTop = startY + Math.round((availableHeight - childHeight) * 0.5f);

                layoutChild(child, x, childTop, childWidth, childHeight);
                x += childWidth;
            }
        }
    }

    /**
     * Stacks buttons from the top in child order, each flush with the right content edge. Space
     * weights play no part here, and spacers are collapsed to zero size.
     */
    private void layoutVertically(int startX, int startY, int availableWidth, int availableHeight) {
        log.debug("layoutVertically(left={}, top={}, width={}, height={})", startX, startY, availableWidth, availableHeight);
        int right = startX + availableWidth;
        int y = startY;

        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;

            if (child instanceof Space) {
                layoutChild(child, 0, 0, 0, 0);
            } else {
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                int childLeft = right - childWidth;

                layoutChild(child, childLeft, y, childWidth, childHeight);
                y += childHeight;
            }
        }
    }

    /**
     * Lays the child out at exactly width by height. Buttons are passed their measured size, so
     * they are not measured again. Spaces are passed 0 by 0, which differs from their measured
     * size and forces an EXACTLY 0 measure first.
     */
    private void layoutChild(View child, int x, int y, int width, int height) {
        // Only measure the child if its size does not match the target size
        if (child.getMeasuredWidth() != width || child.getMeasuredHeight() != height) {
            int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            child.measure(childWidthSpec, childHeightSpec);
        }
        child.layout(x, y, x + width, y + height);
    }
}
