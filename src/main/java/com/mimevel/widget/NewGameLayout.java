/*
 * Sizes four required children found by id (top, middle, bottom and center) and any number of
 * weighted children that share the leftover height. On the first measure, a holder stored in the
 * view tag collects them and checks that every other child has height 0 and a positive weight.
 * Each measure first sizes the fixed children, with the center view's height limited. On a measure
 * where the top view is still MATCH_PARENT, it then narrows the top and bottom views to suit the
 * center view and measures them again. Finally it splits the remaining height by weight.
 */
package com.mimevel.widget;

import app.util.DisplayUtil;
import app.core2.Ids;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class NewGameLayout extends LinearLayout {

    public NewGameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes come from the specs whatever their mode, and exactly these are reported in
        // setMeasuredDimension.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        ViewHolder vh = getViewHolder();

        int usedHeight = getPaddingTop() + getPaddingBottom();
        // Padding plus the heights and vertical margins of the visible fixed children make up the
        // height the weighted children cannot use.
        usedHeight += measureUntilStable(vh, widthMeasureSpec, heightMeasureSpec);

        float totalWeight = vh.totalWeight;
        // Clamped at 0, so an overfull layout gives the weighted children 0 height rather than a
        // negative spec.
        int remainHeight = Math.max(0, height - usedHeight);
        // Each view takes its weight's share of the height still unassigned; that share and weight
        // are then removed, so the last view absorbs truncation. 101 pixels over weights 1 and 1
        // give 50, then 51. Weighted views get the parent's width spec unchanged and are measured
        // even when GONE.
        for (View view : vh.weightedViews) {
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            int h = (int) (remainHeight * lp.weight / totalWeight);
            totalWeight -= lp.weight;
            remainHeight -= h;
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }

        setMeasuredDimension(width, height);
    }

    // Measures again after the top and bottom views got a fixed width.
    private int measureUntilStable(ViewHolder vh, int widthSpec, int heightSpec) {
        while (true) {
            int usedHeight = measureFixedViews(vh, widthSpec, heightSpec);
            // fixTopAndBottomWidth returns true only while the top view's width is MATCH_PARENT,
            // and it replaces that width, so the loop makes at most two passes.
            if (!fixTopAndBottomWidth(vh)) {
                return usedHeight;
            }
        }
    }

    private int measureFixedViews(ViewHolder vh, int widthSpec, int heightSpec) {
        int usedHeight = 0;
        // The order is that of the holder list (top, middle, bottom, center), not the child order,
        // so the center view's limit accounts for the heights of the other three.
        for (View view : vh.fixedViews) {
            if (view.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            measureChild(vh, view, widthSpec, heightSpec, usedHeight);
            // Margins are added here because measureChildWithMargins leaves them out of the
            // child's measured height.
            usedHeight += view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        return usedHeight;
    }

    private void measureChild(ViewHolder vh, View child, int parentWidthSpec,
                              int parentHeightSpec, int heightUsed) {
        if (child == vh.centerView) {
            measureCenteredChild(child, parentWidthSpec, parentHeightSpec, heightUsed);
        } else {
            measureChildWithMargins(child, parentWidthSpec, 0, parentHeightSpec, heightUsed);
        }
    }

    private void measureCenteredChild(View child, int parentWidthSpec, int parentHeightSpec,
                                      int heightUsed) {
        int parentWidth = MeasureSpec.getSize(parentWidthSpec);
        // The height passed as the parent's is the smallest of 75% of the parent width, 85% of the
        // height left after the views above, and the converted 420: a 400 by 800 parent with 300
        // used gives min(300, 425, converted 420).
        int availableWidth = Math.round(parentWidth * 0.75f);
        int parentHeight = MeasureSpec.getSize(parentHeightSpec);
        int availableHeight = Math.round((parentHeight - heightUsed) * 0.85f);
        int maxSize = Math.min(availableWidth, availableHeight);
        maxSize = Math.min(DisplayUtil.toPixelsRounded(getContext(), 420), maxSize);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(maxSize, MeasureSpec.EXACTLY);
        // heightUsed is 0 here because the used height is already folded into maxSize; the width
        // spec passes through unchanged.
        measureChildWithMargins(child, parentWidthSpec, 0, childHeightSpec, 0);
    }

    /**
     * Top and bottom get the same width, the larger of the converted 256 and the center view's
     * measured height. Because lp.width is overwritten, later measures keep that width even if the
     * center view's height changes.
     */
    private boolean fixTopAndBottomWidth(ViewHolder vh) {
        View view = vh.topView;
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        if (lp.width == LayoutParams.MATCH_PARENT) {
            int height = vh.centerView.getMeasuredHeight();
            int minWidth = DisplayUtil.toPixelsRounded(getContext(), 256);
            int width = Math.max(minWidth, height);
            lp.width = width;
            vh.bottomView.getLayoutParams().width = width;
            return true;
        } else {
            return false;
        }
    }

    private ViewHolder getViewHolder() {
        // Because the holder is cached, its lists hold the children present at the first measure;
        // any other object stored as this view's tag fails the cast.
        ViewHolder vh = (ViewHolder) getTag();
        if (vh == null) {
            vh = new ViewHolder();
            setTag(vh);
        }
        return vh;
    }

    private final class ViewHolder {

        public final View topView;
        public final View bottomView;
        public final View centerView;

        public final List<View> fixedViews = new ArrayList<>();
        public final List<View> weightedViews = new ArrayList<>();

        public float totalWeight = 0;

        public ViewHolder() {
            topView = findViewById(Ids.top_view);
            addFixedView(topView);
            addFixedView(findViewById(Ids.middle_view));
            bottomView = findViewById(Ids.bottom_view);
            addFixedView(bottomView);
            centerView = findViewById(Ids.center_view);
            addFixedView(centerView);

            // Every direct child not among the fixed views must declare height 0 and a positive
            // weight, or IllegalStateException is thrown; the weights are summed for the split in
            // onMeasure.
            int n = getChildCount();
            for (int i = 0; i < n; i++) {
                View child = getChildAt(i);
                if (!fixedViews.contains(child)) {
                    LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    if (lp.height != 0) {
                        throw new IllegalStateException();
                    }
                    float weight = lp.weight;
                    if (weight <= 0.0f) {
                        throw new IllegalStateException();
                    }
                    totalWeight += weight;
                    weightedViews.add(child);
                }
            }
        }

        /**
         * Each of the four ids must resolve to a view; a missing one throws when the holder is
         * first built.
         */
        private void addFixedView(View view) {
            if (view == null) {
                throw new IllegalStateException();
            }
            fixedViews.add(view);
        }

    }

}
