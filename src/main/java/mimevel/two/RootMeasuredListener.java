/*
 * Inserts the gallery once: the first measure adds it at index 0 of R.id.root, with height 0 and
 * weight 1.
 */
package mimevel.two;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mimevel.R;

import mimevel.two.widget.OnMeasuredListener;

/**
 * Puts the variation gallery, which NewGameActivity builds in code, at the top of the screen on
 * the first measure; it gets the height the other views leave.
 */
final class RootMeasuredListener implements OnMeasuredListener {
    private final NewGameActivity activity;

    RootMeasuredListener(NewGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMeasured(int width, int height) {
        // Once the gallery has a parent it is not added again, since adding a view that already
        // has a parent throws.
        if (activity.variationGallery.getParent() != null) {
            return true;
        }
        ViewGroup root = activity.findViewById(R.id.root);
        // Height 0 with weight 1 lets the LinearLayout give the gallery the space left after the
        // other children.
        root.addView(activity.variationGallery, 0,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return false;
    }
}
