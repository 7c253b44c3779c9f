/*
 * Measures and positions one child view on behalf of the Placer interface. place() stores its
 * arguments in protected fields and then calls the subclass's arrange(), so these fields are only
 * meaningful from that point on. arrange() is expected to call measureChild() first and
 * layoutChild() after it, because layoutChild() reads the measured size that measureChild()
 * produces. Sizes are capped both by the caller's maxWidth and maxHeight and by the space the
 * subclass offers.
 */
package app.feedback;

import static android.view.View.MeasureSpec.AT_MOST;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static java.lang.Math.max;
import static java.lang.Math.min;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BasePlacer implements Placer {

    protected Rect bounds;
    protected View child;
    protected FrameLayout.LayoutParams layoutParams;
    protected int maxWidth, maxHeight;
    protected ViewGroup parent;

    /**
     * Turns a layout-param size into a measure spec. A cap of zero or less forces an exact zero.
     * MATCH_PARENT fills the cap exactly, and WRAP_CONTENT lets the child choose up to the cap. A
     * fixed size is clipped to the cap, so a size of 300 with a cap of 200 gives EXACTLY 200.
     */
    private int computeMeasureSpec(int layoutSize, int maxSize) {
        if (maxSize <= 0) {
            return makeMeasureSpec(0, EXACTLY);
        } else if (layoutSize == MATCH_PARENT) {
            return makeMeasureSpec(maxSize, EXACTLY);
        } else if (layoutSize == WRAP_CONTENT) {
            return makeMeasureSpec(maxSize, AT_MOST);
        } else {
            return makeMeasureSpec(Math.min(maxSize, layoutSize), EXACTLY);
        }
    }

    @Override
    public final void place(ViewGroup parent, Rect bounds, View child, int maxWidth, int maxHeight) {
        this.parent = parent;
        this.bounds = bounds;
        this.child = child;
        // The child must carry FrameLayout.LayoutParams, or this cast throws ClassCastException.
        this.layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        arrange();
    }

    protected abstract void arrange();

    /**
     * Clamps the requested position so the child stays inside the bounds' own width and height,
     * minus the margins. The left and top margins win when the child is too big, because max is
     * applied last. With width 400, right margin 10, child 100 and x 350, min(290, 350) gives 290.
     */
    protected void layoutChild(int x, int y) {
        int width = child.getMeasuredWidth();
        int height = child.getMeasuredHeight();
        int left = max(layoutParams.leftMargin,
                min(bounds.width() - layoutParams.rightMargin - width, x));
        int top = max(layoutParams.topMargin,
                min(bounds.height() - layoutParams.bottomMargin - height, y));
        child.layout(left, top, left + width, top + height);
    }

    protected void measureChild(int availableWidth, int availableHeight) {
        // Takes the smaller of the caller's cap and the space the subclass offers before building
        // each spec.
        availableWidth = min(maxWidth, availableWidth);
        int widthSpec = computeMeasureSpec(layoutParams.width, availableWidth);
        availableHeight = min(maxHeight, availableHeight);
        int heightSpec = computeMeasureSpec(layoutParams.height, availableHeight);
        child.measure(widthSpec, heightSpec);
    }
}
