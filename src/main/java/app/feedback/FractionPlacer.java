/*
 * Places the child at a fixed fraction of the free space inside the parent's margins. The default
 * puts it halfway across and 90% of the way down. arrange() measures the child against the area
 * left after the margins, then turns the leftover space on each axis into an offset. It shifts
 * that offset by the left and top margins and hands the result to layoutChild(), which clamps it.
 */
package app.feedback;

import android.widget.FrameLayout;

final class FractionPlacer extends BasePlacer {

    private final float horizontalFraction, verticalFraction;

    public FractionPlacer() {
        this(0.5f, 0.9f);
    }

    /**
     * Both fractions must lie in 0..1 inclusive. 0 aligns the child to the start edge and 1 to the
     * end edge.
     */
    public FractionPlacer(float horizontalFraction, float verticalFraction) {
        if (horizontalFraction < 0 || horizontalFraction > 1) {
            throw new IllegalArgumentException();
        }
        if (verticalFraction < 0 || verticalFraction > 1) {
            throw new IllegalArgumentException();
        }
        this.horizontalFraction = horizontalFraction;
        this.verticalFraction = verticalFraction;
    }

    /**
     * Takes the given share of the leftover space, rounded. With parent 1000, child 200 and
     * fraction 0.9, it returns round(720) = 720. A child larger than the parent gives a negative
     * offset, which layoutChild() then clamps to the margin.
     */
    private int fractionOffset(int parentSize, int childSize, float fraction) {
        return Math.round((parentSize - childSize) * fraction);
    }

    @Override
    protected void arrange() {
        // Limit child size, forbidding overlap with parent margins.
        int availableWidth = bounds.width() -
                (layoutParams.leftMargin + layoutParams.rightMargin);
        int availableHeight = bounds.height() -
                (layoutParams.topMargin + layoutParams.bottomMargin);
        measureChild(availableWidth, availableHeight);

        int x = fractionOffset(availableWidth, child.getMeasuredWidth(), horizontalFraction);
        int y = fractionOffset(availableHeight, child.getMeasuredHeight(), verticalFraction);

        // Move child by the left/top margins.
        x += layoutParams.leftMargin;
        y += layoutParams.topMargin;

        layoutChild(x, y);
    }
}
