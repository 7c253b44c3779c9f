package app.feedback;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Measures a child and positions it inside bounds, limited by maxWidth and maxHeight.
 */
public interface Placer {

    /** Measure and lay out the child view. */
    void place(ViewGroup parent, Rect bounds, View child, int maxWidth, int maxHeight);

}
