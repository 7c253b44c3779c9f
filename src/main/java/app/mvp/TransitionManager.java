/*
 * Drives screen navigation inside one FrameLayout. The FlowManager reports transitions and save
 * requests through navigatorListener, which calls back into addTransition and saveLocation. Each
 * transition saves the outgoing presenter's state, destroys that presenter, creates the new one in
 * its own injection scope and inflates its view. flushTransitions drains every queued transition
 * first, since a presenter may queue another while it is being created. Only then does it detach
 * the first old presenter, attach the last new one and animate from the old view to the new one.
 * Subclasses supply the enter and exit animators and may hook injection, view attachment and
 * attach or detach dispatch.
 */
package app.mvp;

import app.core.AnimatorFractions;
import app.core.AnnotatedFields;

import flow.Direction;
import flow.FlowManager;
import flow.Location;
import flow.Transition;

import inject.BaseInjector;
import inject.InjectionScope;
import inject.Injector;
import inject.ParentInjector;

import logging.Logger;
import logging.LoggerFactory;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Encapsulates direct interaction with {@link View} hierarchy and implements {@link Direction}
 * based transitions of {@link View Views} using {@link Animator Animators}. It abstracts and
 * specifies the concept of "Location" - that is always bound to some {@link ScreenConfig}, {@link
 * View}, and {@link BasePresenter} instances at the moment.
 *
 * @see ScreenConfig
 * @see View
 * @see BasePresenter
 */
public abstract class TransitionManager {
    private static final Logger log = LoggerFactory.getLogger("ViewManager");
    protected final AppCompatActivity activity;
    private final ParentInjector factory;
    protected final FrameLayout container;
    protected final FlowManager router;
    /**
     * Built during construction. It receives back presses, enter and exit events, permission
     * results and saved state.
     */
    protected final FlowDelegate transitionHelper;
    private final HierarchyNode presenterNode;
    /**
     * The shown location, its presenter and its view. The view stays null from presenter creation
     * until inflation, and popLocation clears all three.
     */
    private ScreenConfig currentLocation;
    private BasePresenter currentPresenter;
    private View currentView;
    /**
     * True while flushTransitions runs. A transition added during that time is only queued, and
     * the running loop picks it up.
     */
    private boolean transitioning = false;
    /**
     * Holds at most one transition: addTransition throws if one is still waiting to be drained.
     */
    private final Deque pendingTransitions = new ArrayDeque();
    /**
     * Maps an animator resource id to an inflated prototype. Callers only ever receive clones of
     * it, through getCachedAnimator.
     */
    private final Map animatorCache = new HashMap();
    /**
     * A field initializer, so it exists before the constructor body passes it to the new
     * FlowManager.
     */
    private final FlowManager.Listener navigatorListener =
            new FlowManager.Listener() {
                @Override
                public void onSaveState(Location location, Bundle state) {
                    TransitionManager.onSaveLocation(TransitionManager.this, (ScreenConfig) location, state);
                }

                @Override
                public void onTransition(Transition transition) {
                    TransitionManager.dispatchTransition(TransitionManager.this, transition);
                }
            };

    public TransitionManager(
            AppCompatActivity activity,
            FrameLayout container,
            BasePresenter basePresenter,
            String presenterScope) {
        this(activity, container, basePresenter, createInjector(basePresenter, presenterScope));
    }

    /**
     * Builds an Injector over the presenter's context, with the presenter bound under
     * presenterScope, so that the same instance can be injected by that scope name.
     */
    private static Injector createInjector(
            BasePresenter basePresenter, String presenterScope) {
        Injector injector = new Injector(basePresenter.getContext());
        injector.bind(presenterScope, BasePresenter.class, basePresenter);
        return injector;
    }

    /**
     * The check runs only after the full private constructor, including helper creation, has
     * finished. It rejects a container whose context already resolves a ParentInjector.
     */
    protected TransitionManager(AppCompatActivity activity, FrameLayout container, ParentInjector parentInjector,
                                HierarchyNode hierarchyNode) {
        this(activity, container, hierarchyNode, parentInjector);
        if (ParentInjector.find(container.getContext()) != null) {
            throw new IllegalArgumentException();
        }
    }

    private TransitionManager(
            AppCompatActivity activity,
            FrameLayout container,
            HierarchyNode hierarchyNode,
            ParentInjector parentInjector) {
        if (activity == null) {
            throw new IllegalArgumentException();
        }
        if (hierarchyNode == null) {
            throw new IllegalArgumentException();
        }
        this.activity = activity;
        this.presenterNode = hierarchyNode;
        // Order matters: factory and router must be set before createTransitionHelper reads them.
        this.factory = new ViewManagerInjector(parentInjector);
        this.container = container;
        this.router = new FlowManager(this.navigatorListener);
        this.transitionHelper = createTransitionHelper();
    }

    /**
     * The current presenter gets the first chance if it implements BackHandler. When it returns
     * false, or is not a BackHandler, the FlowDelegate decides for currentLocation.
     */
    public boolean handleBack() {
        BasePresenter basePresenter = this.currentPresenter;
        return ((basePresenter instanceof BackHandler)
                && ((BackHandler) basePresenter)
                .handleBack())
                || this.transitionHelper.onBackPressed(this.currentLocation);
    }

    /**
     * Always false in this class; subclasses can override it.
     */
    public boolean isBackNavigationEnabled() {
        return false;
    }

    public void restoreState(Parcelable value, ClassLoader loader) {
        // A null saved state is ignored, and the helper keeps its state from onCreate.
        if (value != null) {
            this.transitionHelper.restoreState(value, loader);
        }
    }

    public Parcelable saveState() {
        return this.transitionHelper.saveState();
    }

    public void restoreBackStack(List locations) {
        this.router.resetToAll(locations);
    }

    /**
     * Static bridge for AnimatorFunction. It inflates and prepares a fresh animator without
     * touching the cache.
     */
    public static Animator createAnimator(TransitionManager transitionManager, Integer num) {
        return transitionManager.loadAnimatorResource(num);
    }

    /**
     * Static bridges that let navigatorListener reach the private methods.
     */
    static void dispatchTransition(TransitionManager transitionManager, Transition transition) {
        transitionManager.addTransition(transition);
    }

    static void onSaveLocation(TransitionManager transitionManager, ScreenConfig location, Bundle bundle) {
        transitionManager.saveLocation(location, bundle);
    }

    private void openLocation(
            ScreenConfig location, Direction direction, Bundle bundle) {
        log.info("openLocation({}, {})", location, direction);
        // The old presenter is destroyed before the new one is created. Its result is carried over
        // only on BACKWARD; on FORWARD, popLocation gets false and returns null.
        showLocation(location, direction, bundle, popLocation(direction == Direction.BACKWARD));
    }

    private void saveLocation(ScreenConfig location, Bundle openState) {
        log.debug("saveLocation({})", location);
        // Identity, not equals: a save request must target the exact location object that is shown
        // now.
        if (location != this.currentLocation) {
            throw new IllegalStateException("Expected: " + this.currentLocation + ", actual: " + location);
        }
        this.currentPresenter.saveState(openState);
    }

    private void addTransition(Transition arg) {
        log.debug("addTransition({})", arg);
        // A second transition while one still waits throws. Inside a flush the queue is empty,
        // because the loop removes each transition before performing it.
        if (this.pendingTransitions.size() > 0) {
            throw new IllegalStateException();
        }
        this.pendingTransitions.addLast(arg);
        if (!this.transitioning) {
            flushTransitions();
        }
        log.debug("/addTransition({})", arg);
    }

    private void flushTransitions() {
        // Snapshots of the state before the flush. Only these and the final state take part in
        // detach, attach and the view swap.
        this.transitioning = true;
        ScreenConfig previousLocation = this.currentLocation;
        BasePresenter presenter = this.currentPresenter;
        View previousView = this.currentView;
        // Depth counts forward minus backward steps. For example, BACKWARD then FORWARD gives
        // depths -1 and 0, so the first step runs as BACKWARD and the swap as FORWARD.
        DirectionTracker tracker = new DirectionTracker();
        while (true) {
            if (this.pendingTransitions.isEmpty()) {
                break;
            }
            Transition transition = (Transition) this.pendingTransitions
                    .removeFirst();
            tracker.recordDirection(transition.getDirection());
            performTransition(transition, tracker.currentDirection());
        }
        Direction direction = tracker.currentDirection();
        // Locations opened and replaced within one flush are created and destroyed, but never
        // registered, dispatched or animated.
        detachPresenter(previousLocation, direction, presenter, previousView);
        attachPresenter(this.currentLocation, direction, this.currentPresenter,
                this.currentView);
        swapViews(previousView, previousLocation, this.currentView, this.currentLocation, direction);
        // Skips drawable state-change animations, so the new view shows its drawables in their
        // final state at once.
        this.currentView.jumpDrawablesToCurrentState();
        this.transitioning = false;
    }

    private ResultInfo buildResultInfo() {
        BasePresenter basePresenter = this.currentPresenter;
        // Null when no presenter exists or its result bundle is null or empty, so empty results
        // are never passed forward.
        if (basePresenter == null) {
            return null;
        }
        Bundle bundle = basePresenter.result;
        if (bundle == null || bundle.isEmpty()) {
            return null;
        }
        return new ResultInfo(this.currentLocation, bundle);
    }

    private void performTransition(
            Transition transition, Direction direction) {
        log.debug("performTransition {}", transition);
        ScreenConfig saveLocation = (ScreenConfig) transition.getSaveLocation();
        // Save first, while the outgoing presenter is still current, because saveLocation checks
        // identity against currentLocation.
        if (saveLocation != null) {
            saveLocation(saveLocation, transition.consumeSaveState());
        }
        ScreenConfig openLocation = (ScreenConfig) transition.getOpenLocation();
        // Every transition must open a location; a missing one throws before any state changes.
        if (openLocation == null) {
            throw new IllegalStateException();
        }
        openLocation(openLocation, direction, transition.getOpenState());
        log.debug("/performTransition {}", transition);
    }

    private void detachPresenter(
            ScreenConfig location, Direction direction, BasePresenter presenter, View view) {
        // A null location means nothing was shown yet, as on the first flush. A location without a
        // presenter throws.
        if (location == null) {
            return;
        }
        if (presenter != null) {
            this.presenterNode.unregister(presenter);
            dispatchDetach(location, direction, presenter, view);
            return;
        }
        throw new IllegalStateException();
    }

    private void attachView(ScreenConfig location, Direction direction, BasePresenter basePresenter, View view) {
        onViewAttached(location, direction, basePresenter, view);
    }

    /**
     * Empty hook, called after inflation and before the presenter receives its view.
     */
    protected void onViewAttached(
            ScreenConfig location, Direction direction, BasePresenter basePresenter, View view) {
    }

    private void attachPresenter(
            ScreenConfig location, Direction direction, BasePresenter basePresenter, View view) {
        if (location == null) {
            return;
        }
        if (basePresenter != null) {
            this.presenterNode.register(basePresenter);
            dispatchAttach(location, direction, basePresenter, view);
            return;
        }
        throw new IllegalStateException();
    }

    /**
     * Overridable; by default only the FlowDelegate is told of the exit.
     */
    protected void dispatchDetach(
            ScreenConfig location, Direction direction, BasePresenter basePresenter, View view) {
        this.transitionHelper.onExit(location, direction);
    }

    private void swapViews(
            View view1, ScreenConfig oldLocation, View view2, ScreenConfig newLocation, Direction direction) {
        // clearContainer cancels each child's animator and empties the container, so the views are
        // added back below in the order that animateTransition chooses.
        clearContainer();
        // With no previous view, as on the first screen, the new view is shown without animation.
        if (view1 == null) {
            this.container.addView(view2);
        } else {
            cancelAnimator(view1);
            animateTransition(view1, oldLocation, view2, newLocation, direction);
        }
    }

    protected void dispatchAttach(
            ScreenConfig location, Direction direction, BasePresenter basePresenter, View view) {
        this.transitionHelper.onEnter(location, direction);
    }

    private void cancelAnimator(View view) {
        // The running animator is stored on the view under ViewIds.animatorTagId by runAnimator.
        Animator animator = (Animator) view.getTag(ViewIds.animatorTagId);

        if (animator != null) {
            // The tag is cleared before cancelling, and the listeners are removed afterwards, so
            // none of them stays attached to the animator.
            view.setTag(ViewIds.animatorTagId, null);
            animator.cancel();
            animator.removeAllListeners();
        }
    }

    private void clearContainer() {
        // Every child's animator is cancelled before removeAllViews, so no animation keeps
        // targeting a detached view.
        int count = this.container.getChildCount();
        for (int i = 0; i < count; i++) {
            cancelAnimator(this.container.getChildAt(i));
        }
        this.container.removeAllViews();
    }

    private void runAnimator(Animator animator, View view) {
        if (animator != null) {
            // A cloned animator may still be running; end() finishes it before it is retargeted
            // and restarted.
            if (animator.isRunning()) {
                animator.end();
            }
            animator.setTarget(view);
            animator.start();
            view.setTag(ViewIds.animatorTagId, animator);
        } else if (view != null) {
            // Without an animator, the view's position is reset to 0,0.
            view.setX(0.0f);
            view.setY(0.0f);
        }
    }

    private void animateTransition(
            final View view1, ScreenConfig oldConfig, final View view2, ScreenConfig newConfig,
            Direction direction) {
        boolean isForward = direction == Direction.FORWARD;
        Animator enterAnimator = createEnterAnimator(oldConfig, newConfig, direction);
        Animator exitAnimator = createExitAnimator(oldConfig, newConfig, direction);
        // The animator whose timing decides the swap: enter when moving forward, exit when moving
        // back.
        Animator finalAnimator = isForward ? enterAnimator : exitAnimator;

        if (finalAnimator != null) {
            // Forward puts the new view on top of the old one. Backward puts the old view on top,
            // so it animates away above the new one.
            if (isForward) {
                this.container.addView(view1);
                this.container.addView(view2);
                // A delayed enter hides the new view until the animation starts, so it does not
                // show at its final place during the delay.
                if (finalAnimator.getStartDelay() > 0) {
                    view2.setVisibility(View.GONE);
                }
            } else {
                this.container.addView(view2);
                this.container.addView(view1);
            }
            // Added before the animators start: an AnimatorSet reports its start inside start(),
            // even with a start delay.
            finalAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    view2.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    finalAnimator.removeAllListeners();
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The old view stays in the container until the animation ends. On cancel,
                    // cancelAnimator or clearContainer takes over its cleanup.
                    TransitionManager.this.container.removeView(view1);
                    finalAnimator.removeAllListeners();
                }
            });
            runAnimator(enterAnimator, view2);
            runAnimator(exitAnimator, view1);
            return;
        }
        // Without the deciding animator, neither animator runs, and only the new view is added.
        this.container.addView(view2);
    }

    /**
     * Either animator may be null. animateTransition and runAnimator handle a null animator.
     */
    protected abstract Animator createEnterAnimator(
            ScreenConfig oldConfig, ScreenConfig newConfig, Direction direction);

    protected abstract Animator createExitAnimator(
            ScreenConfig oldConfig, ScreenConfig newConfig, Direction direction);

    /**
     * Hook for adding bindings to the new location's scope; Direction is already bound.
     */
    protected void configureInjector(ScreenConfig location, InjectionScope scope) {
    }

    private void showLocation(
            ScreenConfig location, Direction direction, Bundle openState, ResultInfo resultInfo) {
        // Each location gets a fresh scope over the factory, so bindings do not leak between
        // screens.
        InjectionScope scope = new InjectionScope(this.factory);
        scope.bind(Direction.class, direction);
        configureInjector(location, scope);
        BasePresenter presenter = createPresenter(scope.getContext(), location);
        if (presenter == null) {
            throw new IllegalStateException("Presenter required for location " + location);
        }
        // State is set before createWithCallbacks, because a save request during creation is
        // checked against currentLocation.
        this.currentLocation = location;
        this.currentPresenter = presenter;
        this.currentView = null;
        // Queue size before creation, compared afterwards to detect a transition queued during
        // creation.
        int size = this.pendingTransitions.size();
        presenter.createWithCallbacks(this.activity, location, this.presenterNode, scope, openState, resultInfo);
        // The presenter queued another transition while being created, so its layout is skipped.
        if (this.pendingTransitions.size() > size) {
            log.debug("not creating layout for {}", location);
            return;
        }
        View view = inflateView(location);
        this.currentView = view;
        attachView(location, direction, presenter, view);
        presenter.attachView(view, openState);
    }

    protected View inflateView(ScreenConfig location) {
        int layoutId = location.getLayoutId(this.activity);
        // Inflates with the container as parent, for layout params, but unattached; swapViews adds
        // it later.
        return LayoutInflater.from(this.container.getContext()).inflate(layoutId, this.container, false);
    }

    protected BasePresenter createPresenter(
            Context context, ScreenConfig location) {
        return location.createPresenter(context);
    }

    /**
     * detach runs only if a view was attached. The result is read after destroy, so
     * presenter.result must outlast destroy.
     */
    protected ResultInfo popLocation(boolean withResult) {
        ScreenConfig location = this.currentLocation;
        BasePresenter presenter = this.currentPresenter;
        // For example, with no location, as on the first transition, it returns null without
        // touching the presenter.
        View view = this.currentView;
        if (location == null) {
            return null;
        }
        if (view != null) {
            presenter.detach();
        }
        presenter.destroy();
        ResultInfo resultInfo = withResult ? buildResultInfo() : null;
        // Cleared last, so buildResultInfo still sees the destroyed presenter.
        this.currentLocation = null;
        this.currentPresenter = null;
        this.currentView = null;
        return resultInfo;
    }

    protected BasePresenter getCurrentPresenter() {
        return this.currentPresenter;
    }

    public FlowManager getRouter() {
        return this.router;
    }

    protected ParentInjector getFactory() {
        // Returns the injector passed in at construction, not the ViewManagerInjector that wraps
        // it.
        return this.factory.getParent();
    }

    protected HierarchyNode getPresenterNode() {
        return this.presenterNode;
    }

    protected final void onPermissionResult(
            int requestCode, String[] permissions, int[] grantResults) {
        this.transitionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs inside the constructor: an override of createEmptyHelper runs before the subclass's own
     * fields are set.
     */
    private FlowDelegate createTransitionHelper() {
        FlowDelegate flowDelegate = createEmptyHelper();
        flowDelegate.flowManager = this.router;
        // The helper's annotated fields are filled from the factory, so it can get the router, the
        // activity and the container.
        AnnotatedFields.injectFields(flowDelegate, this.factory);
        flowDelegate.onCreate();
        return flowDelegate;
    }

    protected FlowDelegate createEmptyHelper() {
        return new FlowDelegate();
    }

    protected final Animator getCachedAnimator(int animatorResourceId) {
        // Key autoboxed to Integer, which AnimatorFunction casts back. The first call inflates and
        // prepares; later calls reuse the prototype.
        Animator result = (Animator) this.animatorCache.computeIfAbsent(animatorResourceId,
                new AnimatorFunction(this));
        // A clone per call lets several views animate from one resource without sharing state.
        return result.clone();
    }

    protected Animator prepareAnimator(Animator animator) {
        // Hook run on every freshly inflated animator before it is cached or returned.
        AnimatorFractions.setFractionProperties(animator);
        return animator;
    }

    private Animator loadAnimatorResource(Integer resId) {
        return prepareAnimator(AnimatorInflater.loadAnimator(this.activity, resId));
    }

    /**
     * Resolves this manager's own objects for injection scopes and the FlowDelegate, returning
     * null for anything else.
     */
    private class ViewManagerInjector extends BaseInjector {
        public ViewManagerInjector(ParentInjector parentInjector) {
            super(parentInjector);
        }

        @Override
        protected Object resolveNamed(
                ParentInjector parentInjector, Object obj, Class clazz, String str) {
            // Only a ViewGroup request named "vm:containerView" gets the container.
            if (clazz == ViewGroup.class && "vm:containerView"
                    .equals(str)) {
                return TransitionManager.this.container;
            }
            return null;
        }

        @Override
        protected Object resolve(ParentInjector parentInjector, Object obj, Class clazz) {
            // Checked in order, and the first match wins. The helper matches any type it is an
            // instance of, including its supertypes and interfaces.
            if (clazz == FlowManager.class) {
                return TransitionManager.this.router;
            }
            if (clazz.isInstance(TransitionManager.this.transitionHelper)) {
                return TransitionManager.this.transitionHelper;
            }
            // An Activity type resolves only if the activity is an instance of it. For example,
            // AppCompatActivity resolves, but an unrelated Activity subclass yields null.
            if (Activity.class.isAssignableFrom(clazz)) {
                if (clazz.isInstance(TransitionManager.this.activity)) {
                    return TransitionManager.this.activity;
                }
            } else if (Application.class.isAssignableFrom(clazz)) {
                Application application =
                        TransitionManager.this.activity.getApplication();
                if (clazz.isInstance(application)) {
                    return application;
                }
            }
            return null;
        }
    }

    /**
     * Tracks net direction over one flush; it is created fresh for each flush.
     */
    private static final class DirectionTracker {
        private int depth;

        private DirectionTracker() {
            this.depth = 0;
        }

        public Direction currentDirection() {
            // Zero counts as forward, so balanced forward and backward steps animate as FORWARD.
            if (this.depth >= 0) {
                return Direction.FORWARD;
            }
            return Direction.BACKWARD;
        }

        public void recordDirection(Direction direction) {
            // Any direction other than FORWARD counts as a backward step.
            if (direction == Direction.FORWARD) {
                this.depth++;
            } else {
                this.depth--;
            }
        }
    }
}
