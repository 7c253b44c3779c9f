/*
 * Builds a child-screen host on top of BasePresenter. onBindView, which subclasses cannot
 * override, creates the Screens stack in the frame that findContentView returns. It then lets the
 * subclass bind its own views, restores the saved stack and finally calls onLoadScreen.
 * onSaveExtras, also final, starts from the subclass's onSaveInstanceState bundle and adds the
 * stack's state under one key, the same key onBindView reads back. Detaching only forwards to
 * onDestroyView.
 */
package fragment;

import android.animation.Animator;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.mvp.BasePresenter;
import app.mvp.ScreenConfig;
import app.mvp.TransitionManager;
import app.mvp.ViewBinder;
import app.ui.tag.Inject;

import flow.Direction;

/**
 * A presenter whose layout hosts child screens in a frame of its own: {@link #screens} holds a
 * root screen and at most one screen over it. The child presenters are children of this one, get
 * it injected under "md:masterPresenter", and are saved and restored with it.
 */
public abstract class BaseFragment extends BasePresenter {

    /**
     * Key of the stack's state inside the bundle onSaveExtras returns; onBindView reads the same
     * key, so both sides must keep using this constant.
     */
    private static final String SCREENS_KEY = "bf:screens";

    /**
     * The activity the stack's TransitionManager is built with in onBindView.
     */
    @Inject
    private AppCompatActivity hostActivity;

    /**
     * Null until onBindView runs; onSaveExtras checks for that and then saves only the subclass's
     * own bundle.
     */
    protected Screens screens;

    /** The frame the child screens are shown in. */
    protected abstract FrameLayout findContentView(ViewBinder viewBinder);

    /** Binds this presenter's own views; the child screens are not restored yet. */
    protected abstract void onViewBound(ViewBinder viewBinder, Bundle savedInstanceState);

    /** Runs once the child screens are in place. */
    protected void onLoadScreen(ViewBinder viewBinder, Bundle savedInstanceState) {
    }

    protected void onDestroyView(ViewBinder viewBinder) {
    }

    /**
     * Returns the bundle that the stack's state is added to; an override must return a non-null
     * bundle, since onSaveExtras puts into it without a check.
     */
    protected Bundle onSaveInstanceState() {
        return new Bundle();
    }

    @Override
    protected final void onBindView(ViewBinder viewBinder, Bundle savedInstanceState) {
        // Built before onViewBound so the subclass can already reach screens there, though nothing
        // has been restored into it yet.
        screens = new Screens(hostActivity, findContentView(viewBinder), this);
        onViewBound(viewBinder, savedInstanceState);
        // Without saved state the stack starts as TransitionManager builds it; with saved state it
        // is rebuilt using the runtime subclass's class loader.
        if (savedInstanceState != null) {
            screens.restoreState(savedInstanceState.getParcelable(SCREENS_KEY), getClass().getClassLoader());
        }
        onLoadScreen(viewBinder, savedInstanceState);
    }

    @Override
    protected void onDetach(ViewBinder viewBinder) {
        onDestroyView(viewBinder);
    }

    @Override
    protected final Bundle onSaveExtras() {
        Bundle state = onSaveInstanceState();
        if (screens != null) {
            state.putParcelable(SCREENS_KEY, screens.saveState());
        }
        return state;
    }

    /**
     * The child screen stack: add pushes, replace shows a screen over the root (in place of any
     * other), clear goes back to the root at once.
     */
    protected static final class Screens extends TransitionManager {

        Screens(AppCompatActivity activity, FrameLayout container, BaseFragment master) {
            super(activity, container, master, "md:masterPresenter");
        }

        public void add(ScreenConfig config) {
            router.push(config);
        }

        public void replace(ScreenConfig config) {
            // When a screen is over the root it is swapped, otherwise one is pushed. Example: root
            // with A over it, replace(B) gives root with B over it; root alone, replace(B) also
            // gives root with B over it.
            if (router.canGoBack()) {
                router.replaceTop(config);
            } else {
                router.push(config);
            }
        }

        public void clear() {
            // A single goBack, so this reaches the root only while at most one screen is over it,
            // as replace keeps it.
            if (router.canGoBack()) {
                router.goBack();
            }
        }

        @Override
        protected Animator createEnterAnimator(ScreenConfig oldConfig, ScreenConfig newConfig, Direction direction) {
            return null;
        }

        @Override
        protected Animator createExitAnimator(ScreenConfig oldConfig, ScreenConfig newConfig, Direction direction) {
            return null;
        }
    }
}
