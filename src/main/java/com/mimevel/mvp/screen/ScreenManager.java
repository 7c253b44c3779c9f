/*
 * Drives an activity's screen navigation on top of Navigator. For each Location it inflates a
 * screen layout with an optional toolbar and a required content container, installs the toolbar as
 * the action bar and sets or restores the status bar colour. A root presenter node adds and
 * removes MenuProvider presenters on the activity as presenters join or leave its tree, and a
 * ScreenContextWrapper gives each presenter a ScreenService registered on a shared DialogStack.
 * Lifecycle events and activity, permission and configuration results are fanned out by walking
 * the presenter tree, and toolbar and dialog state are saved in one Bundle with the Navigator's
 * own state.
 */
package com.mimevel.mvp.screen;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Iterator;
import java.util.Set;

import logging.Logger;
import logging.LoggerFactory;
import navigation.Ids;
import navigation.Layouts;
import navigation.Location;
import navigation.Navigator;
import navigation.Presenter;
import navigation.PresenterNode;
import services.BaseServiceContext;
import services.ServiceContext;
import transitions.Transition;

abstract public class ScreenManager extends Navigator {

    private final static Logger log = LoggerFactory.getLogger("ScreenManager");

    /**
     * A Location whose presenter factory yields null, used as the root presenter's location.
     */
    private final static class EmptyLocation extends Location {

        EmptyLocation() {
            super(Location.presenterFactory(ScreenManager.EmptyLocation::noPresenter));
        }

        private static Presenter noPresenter() {
            return null;
        }
    }

    /**
     * Must be attached to its ScreenManager before any PresenterService is requested, because
     * createService reads both screenManager and dialogs.
     */
    private static class ScreenContextWrapper extends BaseServiceContext {

        private DialogStack dialogs;

        private ScreenContextWrapper(Context baseContext) {
            super(baseContext);
        }

        private ScreenContextWrapper(ServiceContext parentContext) {
            super(parentContext);
        }

        /**
         * Builds on the parent service context when one is given, otherwise directly on the
         * container view's Context.
         */
        public static ServiceContext create(FrameLayout parentView, ServiceContext parentContext) {
            return parentContext == null ?
                    new ScreenContextWrapper(parentView.getContext()) :
                    new ScreenContextWrapper(parentContext);
        }

        public void attach(ScreenManager screenManager) {
            this.screenManager = screenManager;
            // This runs in the ScreenManager constructor body, after its field initialisers, so
            // the manager's dialogs field is already set.
            this.dialogs = getDialogs(screenManager);
        }

        private ScreenManager screenManager;

        @Override
        protected Object createService(ServiceContext parentContext, Object cacheKey, Class type) {
            if (type == PresenterService.class) {
                Presenter presenter = (Presenter) cacheKey;
                ScreenService screenService = new ScreenService(dialogs, parentContext, this.screenManager.activity, presenter);
                dialogs.add(screenService);
                return screenService;
            }
            return null;
        }
    }

    /**
     * Root of the presenter tree: each child added is passed to activatePresenter2, and a removed
     * child has its whole subtree deactivated.
     */
    private static final class ScreenRootPresenter extends PresenterNode {

        private final Location location = new ScreenManager.EmptyLocation();

        private ScreenManager screenManager;

        public void attach(ScreenManager screenManager) {
            this.screenManager = screenManager;
        }

        @Override
        protected void onChildAdded(PresenterNode parent, Presenter child) {
            screenManager.activatePresenter2(child);
        }

        /**
         * Post-order walk, so descendants are deactivated before their parent; a chain A→B→C is
         * deactivated as C, B, A.
         */
        private void deactivateRecursively(Presenter child) {
            for (Presenter grandChild : (Set<Presenter>) child.getChildren()) {
                deactivateRecursively(grandChild);
            }
            screenManager.deactivatePresenter2(child);
        }

        @Override
        protected void onChildRemoved(PresenterNode parent, Presenter child) {
            deactivateRecursively(child);
        }
    }

    @Override
    protected void onClosed(Location location, Transition transition, Presenter targetPresenter, View targetView) {
        super.onClosed(location, transition, targetPresenter, targetView);
        log.debug("onClosed({})", location);

        // Hides the soft keyboard for targetView's window, if that view is attached.
        hideKeyboard(targetView);
    }

    /**
     * Shows the up arrow only when the navigation history can go back; subclasses may override
     * this.
     */
    protected void updateHomeAsUp(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(isBackEnabled());
    }

    @Override
    protected void onOpened(Location location, Transition transition, Presenter targetPresenter, View targetView) {
        super.onOpened(location, transition, targetPresenter, targetView);
        log.debug("onOpened({})", location);

        // Makes the activity rebuild its options menu for the newly opened location.
        activity.supportInvalidateOptionsMenu();

        // The support action bar may be null, in which case the up arrow is left untouched.
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            updateHomeAsUp(actionBar);
        }
    }

    void activatePresenter2(Presenter presenter) {
        log.debug("activatePresenter({})", presenter.getName());

        if (presenter instanceof MenuProvider) {
            log.trace("Adding MenuProvider {}", presenter);
            // Passing the presenter as the LifecycleOwner as well ties the menu provider to it, so
            // the activity also drops the provider when the presenter's lifecycle is destroyed.
            activity.addMenuProvider((MenuProvider) presenter, presenter);
        }
    }

    void deactivatePresenter2(Presenter presenter) {
        log.debug("deactivatePresenter({})", presenter.getName());

        if (presenter instanceof MenuProvider) {
            log.trace("Removing MenuProvider {}", presenter);
            activity.removeMenuProvider((MenuProvider) presenter);
        }
    }

    private Toolbar toolbar;

    /**
     * Toolbar state read from a restored Bundle, held until the next createView finds a toolbar
     * and applies it once.
     */
    private Bundle savedToolbarState;
    /**
     * Window status bar colour captured before the first location that sets its own colour, and
     * put back when a later location has none; statusBarColorChanged records that it has been
     * captured.
     */
    private int savedStatusBarColor;
    private boolean statusBarColorChanged;

    static DialogStack getDialogs(ScreenManager instance) {
        return instance.dialogs;
    }

    private final DialogStack dialogs = new DialogStack();

    /**
     * These static entry points forward straight to the matching private apply helper.
     */
    public static void dispatchPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionsResultListener presenter) {
        applyPermissionsResult(requestCode, permissions, grantResults, presenter);
    }

    public static void dispatchActivityResult(int requestCode, int resultCode, Intent data, ActivityResultListener presenter) {
        applyActivityResult(requestCode, resultCode, data, presenter);
    }

    public static void dispatchConfigurationChanged(Configuration newConfig, ConfigurationListener presenter) {
        applyConfiguration(newConfig, presenter);
    }

    public ScreenManager(AppCompatActivity activity, FrameLayout parentScreen, ServiceContext parentContext) {
        // The service context and root presenter are created as super() arguments, then attached
        // to this manager afterwards, because neither can be given this during the super call.
        super(activity, parentScreen, ScreenContextWrapper.create(parentScreen, parentContext), new ScreenRootPresenter());
        this.rootPresenter = (ScreenRootPresenter) getRootPresenter();
        this.rootPresenter.attach(this);
        ((ScreenContextWrapper) getServiceContext()).attach(this);

        activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onResume(LifecycleOwner owner) {
                // On resume every Screen presenter in the tree gets onShow; onPause below gives
                // each one onHide.
                dispatchTo(ScreenManager.this, Screen.class, showAction);
            }

            @Override
            public void onDestroy(LifecycleOwner owner) {
                // DestroyListener presenters are notified while the presenter tree is still in
                // place, and only then is the current location destroyed.
                dispatchTo(ScreenManager.this, DestroyListener.class, destroyAction);

                log.info("Activity destroyed, destroying current location");
                destroyCurrentLocation(false);
            }

            @Override
            public void onCreate(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onCreate(owner);
            }

            @Override
            public void onPause(LifecycleOwner owner) {
                dispatchTo(ScreenManager.this, Screen.class, hideAction);
            }

            @Override
            public void onStart(LifecycleOwner owner) {
                dispatchTo(ScreenManager.this, ActiveScreen.class, pauseAction);
            }

            @Override
            public void onStop(LifecycleOwner owner) {
                dispatchTo(ScreenManager.this, ActiveScreen.class, resumeAction);
            }
        });
    }

    private final ScreenRootPresenter rootPresenter;

    /**
     * Screen layout used when a location reports 0 for its own screen layout id; it can be
     * replaced through setDefaultLayoutId.
     */
    private int defaultLayoutId = Layouts.screen;

    protected abstract void createMenu(Menu menu);

    protected abstract void updateMenu(Menu menu);

    /**
     * Expects the Bundle built by saveState, with keys "toolbar", "super" and "dialogs". The
     * toolbar part is only stored here, because no toolbar view exists until createView runs; it
     * is set before super.restoreState, so a view created during that call can already apply it.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        Bundle bundle = (Bundle) state;
        savedToolbarState = bundle.getBundle("toolbar");
        super.restoreState(bundle.getParcelable("super"), loader);
        dialogs.restoreState(bundle.getBundle("dialogs"));
    }

    @Override
    public Parcelable saveState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("super", super.saveState());

        // The "toolbar" key is left out when the current screen has no toolbar, so restoreState
        // then reads null and applies nothing.
        if (toolbar != null) {
            bundle.putBundle("toolbar", saveToolbarState());
        }

        bundle.putBundle("dialogs", dialogs.saveState());
        return bundle;
    }

    protected View inflateContent(Location location, ViewGroup parent) {
        int layoutId = getContentLayoutId(location);
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    protected View inflateScreenLayout(Location location, ViewGroup parent) {
        int layoutId = getScreenLayoutId(location);

        Context context = wrapContext(location, parent.getContext());
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    protected int getScreenLayoutId(Location location) {
        int layoutId = location.getScreenLayoutId(activity);
        // A location id of 0 means the location has no screen layout of its own, so it falls back
        // to Layouts.screen unless setDefaultLayoutId changed it.
        return layoutId == 0 ? defaultLayoutId : layoutId;
    }

    protected int getContentLayoutId(Location location) {
        return location.getContentLayoutId(activity);
    }

    protected Context wrapContext(Location location, Context context) {
        return location.wrapContext(context);
    }

    @Override
    protected View createView(Location location) {
        // Inflates the screen layout for the Navigator's container, finds the optional toolbar and
        // the required content view by id, inflates the location's content into the content view,
        // and then wires up the toolbar.
        ViewGroup screenLayout = (ViewGroup) inflateScreenLayout(location, container);

        toolbar = screenLayout.findViewById(Ids.toolbar);
        if (toolbar != null) {
            onToolbarCreated(toolbar, location);
        }

        ViewGroup content = screenLayout.findViewById(Ids.content);
        if (content == null) {
            // Without an Ids.content view there is nowhere to place the location's content view.
            throw new IllegalArgumentException("Screen requires FrameLayout for content");
        }
        onContentAttached(content, location);

        View contentView = inflateContent(location, content);
        // The content is inflated with attachToRoot false, so its layout params come from content,
        // and it is attached here explicitly.
        content.addView(contentView);

        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
            // Saved toolbar state goes only to the first toolbar created after a restore and is
            // then dropped.
            if (savedToolbarState != null) {
                restoreToolbarState(savedToolbarState);
                savedToolbarState = null;
            }
        } else {
            // Clearing the support action bar keeps the previous screen's toolbar from remaining
            // the action bar.
            activity.setSupportActionBar(null);
        }

        applyStatusBarColor(location);

        return screenLayout;
    }

    /**
     * Can be overridden to customize toolbar.
     */
    protected void onToolbarCreated(Toolbar toolbar, Location location) {
    }

    protected void onContentAttached(ViewGroup content, Location location) {
    }

    /**
     * Example: with window colour X, location A sets red, so X is saved and the bar turns red; B
     * sets blue, so the bar turns blue and X is kept; C sets none, so the bar goes back to X.
     * statusBarColorChanged stays true afterwards, so X is not read again.
     */
    private void applyStatusBarColor(Location location) {
        Integer statusBarColor = location.getStatusBarColor(activity);
        if (statusBarColor == null) {
            if (statusBarColorChanged) {
                activity.getWindow().setStatusBarColor(savedStatusBarColor);
            }
        } else {
            if (!statusBarColorChanged) {
                savedStatusBarColor = activity.getWindow().getStatusBarColor();
                statusBarColorChanged = true;
            }
            activity.getWindow().setStatusBarColor(statusBarColor);
        }
    }

    private void hideKeyboard(View keyboardView) {
        if (keyboardView != null) {
            // A detached view has no window token, in which case nothing is hidden.
            IBinder windowToken = keyboardView.getWindowToken();
            if (windowToken != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
            }
        }
    }

    private void restoreToolbarState(Bundle state) {
        // Title and subtitle are set after the hierarchy restore, so they are applied last.
        toolbar.restoreHierarchyState(state.getSparseParcelableArray("view"));
        toolbar.setTitle(state.getCharSequence("title"));
        toolbar.setSubtitle(state.getCharSequence("subtitle"));
    }

    private Bundle saveToolbarState() {
        Bundle state = new Bundle();

        SparseArray<Parcelable> viewState = new SparseArray<>();
        toolbar.saveHierarchyState(viewState);
        state.putSparseParcelableArray("view", viewState);

        state.putCharSequence("title", toolbar.getTitle());
        state.putCharSequence("subtitle", toolbar.getSubtitle());

        return state;
    }

    /**
     * Reads whether the navigation history can go back, after syncHistory has run.
     */
    private boolean isBackEnabled() {
        syncHistory();
        return history.canGoBack();
    }

    // region visitor stuff

    private final ScreenVisitor destroyAction = new DestroyVisitor();
    private final ScreenVisitor pauseAction = new PauseVisitor();
    private final ScreenVisitor resumeAction = new ResumeVisitor();
    private final ScreenVisitor showAction = screen -> ((Screen) screen).onShow();
    private final ScreenVisitor hideAction = screen -> ((Screen) screen).onHide();

    private interface ScreenVisitor {
        void visit(Object obj);
    }

    /**
     * Depth-first, pre-order walk: a matching presenter is visited before its descendants, and
     * non-matching presenters are still descended into, so a Screen nested under a plain presenter
     * is still reached.
     */
    private void visitPresenters(Class presenterClass, ScreenVisitor visitor, Set children) {
        Iterator it = children.iterator();
        while (it.hasNext()) {
            Presenter presenter = (Presenter) it.next();
            if (presenterClass.isInstance(presenter)) {
                visitor.visit(presenterClass.cast(presenter));
            }
            visitPresenters(presenterClass, visitor, presenter.getChildren());
        }
    }

    private void dispatchToPresenters(Class presenterClass, ScreenVisitor visitor) {
        visitPresenters(presenterClass, visitor, rootPresenter.getChildren());
    }

    /**
     * Static form used by the anonymous lifecycle observer; the walk starts at the root
     * presenter's children, so the root itself is never visited.
     */
    static void dispatchTo(ScreenManager instance, Class presenterClass, ScreenVisitor visitor) {
        instance.dispatchToPresenters(presenterClass, visitor);
    }

    public void notifyConfigurationChanged(Configuration newConfig) {
        dispatchToPresenters(ConfigurationListener.class, new ConfigurationChanged(newConfig));
    }

    private static void applyConfiguration(Configuration newConfig, ConfigurationListener presenter) {
        presenter.onConfigurationChanged(newConfig);
    }

    public void notifyActivityResult(int requestCode, int resultCode, Intent data) {
        dispatchToPresenters(ActivityResultListener.class, new ActivityResultCall(requestCode, resultCode, data));
    }

    private static void applyActivityResult(int requestCode, int resultCode, Intent data, ActivityResultListener presenter) {
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    public void notifyPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Presenters that implement PermissionsResultListener are notified first, and then this
        // manager's own onRequestPermissionsResult is called.
        dispatchToPresenters(PermissionsResultListener.class, new PermissionsResultCall(requestCode, permissions, grantResults));

        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private static void applyPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionsResultListener presenter) {
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public boolean handleOptionsItemSelected(MenuItem item) {
        log.debug("onOptionsItemSelected({})", item);

        // The home (up) item tries navigateUp first and falls back to navigateBack, and either way
        // counts as handled; any other item returns false so the activity can handle it.
        if (item.getItemId() == android.R.id.home) {
            if (!navigateUp()) {
                navigateBack();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Replaces the screen layout used when a location reports none of its own, and returns this
     * for chaining.
     */
    public ScreenManager setDefaultLayoutId(int contentLayoutId) {
        defaultLayoutId = contentLayoutId;
        return this;
    }

    // endregion

}
