package app.mvp;

import android.view.View;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Caches views by id for one root view. from() keeps one binder per root in the root's tag.
 */
public final class ViewBinder {

    private final Map views = new HashMap<>();
    private final View rootView;
    boolean attached;

    private ViewBinder(View rootView) {
        if (rootView == null) {
            throw new IllegalArgumentException();
        }

        this.rootView = rootView;
    }

    /**
     * Reusing the tagged binder means repeated calls for one view share the cache and the attached
     * flag.
     */
    public static ViewBinder from(View view) {
        final int tag = ViewIds.viewBinderTag;
        ViewBinder viewBinder = (ViewBinder) view.getTag(tag);
        if (viewBinder == null) {
            viewBinder = new ViewBinder(view);
            view.setTag(tag, viewBinder);
        }

        return viewBinder;
    }

    /**
     * Clicks that arrive while detached are dropped.
     */
    private void runIfAttached(Runnable runnable, View v) {
        if (attached) {
            runnable.run();
        }
    }

    /**
     * Only clears views cached through findView. An exception on one view is swallowed so the
     * remaining views are still cleared.
     */
    void clearClickListeners() {
        for (View v : ((Collection<View>) views.values())) {
            try {
                v.setOnClickListener(null);
            }
            catch (RuntimeException ignore) {}
        }
    }

    /**
     * Passed action will only be executed if the screen is currently attached ("resumed").
     *
     * @param viewId ID of a View within this presenter's viewBinder
     * @param action {@link Runnable} will run on the UI thread
     *
     * @throws IllegalArgumentException
     *          if the view represented by the passed viewId cannot be found
     *
     */
    public View setClickAction(int viewId, Runnable action) {
        return setOptionalClickAction(viewId, action, /* optional */ false);
    }

    /**
     * Passed action will only be executed if the screen is currently attached ("resumed").
     *
     * @param viewId ID of a View within this presenter's viewBinder
     * @param action {@link Runnable} will run on the UI thread
     * @param optional if {@code true} null is returned instead of throwing if the view doesn't exist
     *
     * @throws IllegalArgumentException
     *          if the view represented by the passed viewId cannot be found and {@code optional} is
     *          {@code false}
     *
     */
    public View setOptionalClickAction(int viewId, Runnable action, boolean optional) {
        // attached is checked when the click happens, not when the listener is set.
        return setClickListener(viewId, optional, (View v) -> runIfAttached(action, v));
    }

    private View setClickListener(int viewId, boolean optional, View.OnClickListener listener) {
        View view = findView(viewId);
        if (view == null) {
            if (optional) {
                return null;
            }
            throw new IllegalArgumentException("Cannot find view " + viewId);
        }

        view.setOnClickListener(listener);
        return view;
    }

    public <T extends View> T findView(int id) {
        // computeIfAbsent stores no null result, so a missing id is searched again on every call.
        return (T) views.computeIfAbsent(id, new ViewFinder(rootView));
    }

    public View getRootView() {
        return rootView;
    }
}
