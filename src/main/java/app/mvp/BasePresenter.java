/*
 * Runs a screen presenter through create, attach, detach, save and destroy, and mirrors the host
 * activity's lifecycle onto its own LifecycleRegistry, capped by the presenter's own state.
 * createWithCallbacks must run first. It sets the activity, config and parent, injects fields,
 * restores arguments, extras, result and saved view state from a bundle, then calls onLoadState,
 * onViewCreated and onResumed. attachView binds a view and replays the saved view state, detach
 * saves it again and drops the binder, and saveState writes it all out. Background tasks go
 * through a lazily made FutureRegistry that destroy cancels, and their results reach consumers
 * only while a view is attached.
 */
package app.mvp;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import app.core.AnnotatedFields;
import inject.ParentInjector;
import app.ui.tag.Inject;

import java.util.Objects;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import task.FutureRegistry;
import task.TaskResult;
import task.TaskRunner;

/**
 * Saved state uses the keys "p:args", "p:extra", "p:result", "p:layout" and "p:instance", which
 * are written in saveState and read in createWithCallbacks and attachView.
 */
public abstract class BasePresenter extends HierarchyNode implements LifecycleOwner {

    private static final logging.Logger LOG =
            logging.LoggerFactory.getLogger("mvp.Presenter");

    private ScreenConfig config;
    private androidx.appcompat.app.AppCompatActivity activity;

    /**
     * The presenter's own state, used as a ceiling for the registry: INITIALIZED until
     * createWithCallbacks finishes, then RESUMED, and DESTROYED after destroy.
     */
    private Lifecycle.State lifecycleState = Lifecycle.State.INITIALIZED;
    private LifecycleRegistry lifecycleRegistry;
    private LifecycleEventObserver lifecycleObserver;

    private Bundle extras;
    private Bundle arguments;
    Bundle result;
    @Inject
    private Context context;

    private ViewBinder viewBinder;
    /**
     * View state held only while detached, loaded from the bundle or saved by detach;
     * restoreHierarchyState clears it after replaying it, and getHierarchyStateForDetach throws if
     * it is set while attached.
     */
    private SparseArray hierarchyState;
    private FutureRegistry taskRunner;

    /**
     * Volatile so the double-checked locking in getHandler publishes a fully built handler to
     * other threads.
     */
    private volatile MessageHandler handler;

    private void restoreHierarchyState() {
        if (hierarchyState != null) {
            viewBinder.getRootView().restoreHierarchyState(hierarchyState);
            hierarchyState = null;
        }
    }

    private void saveHierarchyState() {
        final SparseArray stateToSave = this.hierarchyState = new SparseArray();
        viewBinder.getRootView().saveHierarchyState(stateToSave);
    }

    /**
     * Sets the registry to the lower of the requested state and lifecycleState. For example, if
     * the activity reports RESUMED after destroy has set DESTROYED, the registry gets DESTROYED;
     * if the activity reports CREATED while the presenter is RESUMED, it gets CREATED.
     */
    private void updateLifecycleState(Lifecycle.State state) {
        if (lifecycleState.compareTo(state) < 0) {
            state = lifecycleState;
        }

        if (lifecycleRegistry.getCurrentState() == Lifecycle.State.INITIALIZED
                && state == Lifecycle.State.DESTROYED) {
            //  Destroyed events without initialized events. We should report both initialized
            //  and destroyed without the changing the last event.
            lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        }

        lifecycleRegistry.setCurrentState(state);
    }

    /**
     * Posts to the main looper and holds the presenter weakly, so a queued message does not keep a
     * collected presenter alive; such messages are dropped.
     */
    private static final class MessageHandler extends Handler {

        private final WeakReference presenterRef;

        MessageHandler(BasePresenter presenter) {
            super(Looper.getMainLooper());
            this.presenterRef = new WeakReference(presenter);
        }

        @Override
        public void handleMessage(Message message) {
            BasePresenter presenter = (BasePresenter) this.presenterRef.get();
            if (presenter == null) {
                return;
            }

            presenter.onMessage(message);
        }
    }

    /**
     * Static bridge so PresenterResultConsumer can reach the private attached check.
     */
    public static void deliverResult(BasePresenter basePresenter, Consumer consumer, TaskResult result) {
        basePresenter.deliverIfAttached(consumer, result);
    }

    /**
     * Returns null for both null and empty bundles, so saveState stores null rather than an empty
     * bundle; otherwise a new Bundle with the same mappings.
     */
    private Bundle copyBundle(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return null;
        }
        return new Bundle(bundle);
    }

    private FutureRegistry getTaskRunner() {
        if (taskRunner == null) {
            taskRunner = new FutureRegistry();
        }
        return taskRunner;
    }

    /**
     * When detached, returns whatever state is held, possibly null. When attached, it takes a
     * fresh snapshot of the live view without detaching it.
     */
    private SparseArray getHierarchyStateForDetach() {
        if (viewBinder == null) {
            return hierarchyState;
        }

        if (hierarchyState != null) {
            throw new IllegalStateException("attached but layoutState != null...!!?!");
        }

        SparseArray state = new SparseArray();
        viewBinder.getRootView().saveHierarchyState(state);
        return state;
    }

    private void deliverIfAttached(Consumer consumer, TaskResult result) {
        if (isAttached()) {
            consumer.accept(result);
        }
    }

    private void onLifecycleChanged(LifecycleOwner owner, Lifecycle.Event event) {
        updateLifecycleState(event.getTargetState());
    }

    public final void saveState(Bundle state) {
        LOG.debug("saveState({})", config);

        state.putBundle("p:args", copyBundle(this.arguments));
        state.putBundle("p:extra", copyBundle(this.extras));
        state.putBundle("p:result", copyBundle(this.result));
        state.putSparseParcelableArray("p:layout", getHierarchyStateForDetach());
        state.putBundle("p:instance", onSaveExtras());
    }

    /**
     * The registry and the activity observer are created on first call, so this dereferences
     * activity and works only after createWithCallbacks has set it.
     */
    @Override
    public final Lifecycle getLifecycle() {
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new LifecycleRegistry(this);
            lifecycleObserver = (LifecycleOwner owner, Lifecycle.Event event) ->
                    this.onLifecycleChanged(owner, event);

            activity.getLifecycle().addObserver(lifecycleObserver);
        }

        return lifecycleRegistry;
    }

    /**
     * The bundle must be non-null. onBindView runs first so the views exist, the saved hierarchy
     * then overrides their state, and onRestoreViewState sees the restored views; ViewBinder.from
     * reuses a binder already tagged on the view.
     */
    public final void attachView(View view, Bundle bundle) {
        LOG.debug("attach({})", config);

        viewBinder = ViewBinder.from(view);
        viewBinder.attached = true;

        onBindView(viewBinder, bundle.getBundle("p:instance"));
        restoreHierarchyState();
        onRestoreViewState(bundle.getBundle("p:instance"));
    }

    public final void create(androidx.appcompat.app.AppCompatActivity activity,
                             ScreenConfig screenConfig,
                             HierarchyNode hierarchyNode,
                             ParentInjector injector,
                             Bundle bundle) {
        createWithCallbacks(
                activity,
                screenConfig,
                hierarchyNode,
                injector,
                bundle,
                /* callback: */ null
        );
    }

    /**
     * state must be non-null, since it is read directly; activity, config and parent are
     * null-checked before anything else runs.
     */
    public final void createWithCallbacks(androidx.appcompat.app.AppCompatActivity a,
                                          ScreenConfig model,
                                          HierarchyNode parent,
                                          ParentInjector injector,
                                          Bundle state,
                                          ResultInfo callback) {
        LOG.debug("create({})", model);

        this.activity = Objects.requireNonNull(a);
        this.config = Objects.requireNonNull(model);
        setParent(Objects.requireNonNull(parent));

        AnnotatedFields.injectFields(
                this,
                injector
        );

        // Saved arguments win; on a first creation the location's own state is used. Either way a
        // new Bundle is made, so later edits through getArgs do not change the source.
        this.arguments = new Bundle(state.getBundle("p:args") == null ? model.getState() : state.getBundle("p:args"));
        this.extras = state.getBundle("p:extra");
        this.result = state.getBundle("p:result");
        this.hierarchyState = state.getSparseParcelableArray("p:layout");

        onLoadState(
                state.getBundle("p:instance")
        );

        onViewCreated();
        onResumed();
        // Set only after onResumed, and the registry is updated only if getLifecycle has already
        // created it.
        lifecycleState = Lifecycle.State.RESUMED;
        if (lifecycleRegistry != null) {
            updateLifecycleState(a.getLifecycle().getCurrentState());
        }
    }

    /**
     * Order matters: detaching first saves the view state and clears click listeners before the
     * subclass tears down. Tasks are cancelled and fields disposed before children are destroyed
     * and the parent cleared.
     */
    public final void destroy() {
        LOG.debug("destroy({})", config);
        // A null arguments field marks the presenter as never created or already destroyed, so a
        // second destroy only logs.
        if (arguments == null) {
            LOG.warn("not created");
            return;
        }

        if (isAttached()) {
            detach();
        }

        onPreDestroy();

        if (taskRunner != null) {
            taskRunner.cancelAll();
        }
        AnnotatedFields.disposeFields(this);

        // Cleared here so that a later destroy returns early.
        arguments = null;
        destroyChildren();
        setParent(null);
        lifecycleState = Lifecycle.State.DESTROYED;
        if (lifecycleRegistry != null) {
            // The observer is removed so the activity stops driving this registry, and the final
            // update is capped at DESTROYED by lifecycleState.
            Lifecycle registry = activity.getLifecycle();
            registry.removeObserver(lifecycleObserver);
            lifecycleObserver = null;
            updateLifecycleState(registry.getCurrentState());
        }

        onDestroyed();
    }

    /**
     * The view state is saved before onDetach, so subclass changes made during detach are not
     * included in it.
     */
    public final void detach() {
        LOG.debug("detach({})", config);
        if (viewBinder == null) {
            LOG.warn("not attached");
            return;
        }

        saveHierarchyState();

        ViewBinder binder = this.viewBinder;
        onDetach(binder);
        // With attached false, click actions already queued through runIfAttached do nothing, and
        // clearing the listeners removes the remaining references to this presenter.
        binder.attached = false;
        binder.clearClickListeners();
        viewBinder = null;

        onDetached();
    }

    /**
     * The task is registered so that destroy cancels it, and its result reaches consumer only
     * while attached.
     */
    protected final Future runAsync(Callable callable, Consumer<TaskResult> consumer) {
        PresenterResultConsumer presenterDeliver = new PresenterResultConsumer(this, consumer);
        return TaskRunner.submit(getTaskRunner(), callable, presenterDeliver);
    }

    public final Bundle getArgs() {
        return this.arguments;
    }

    public final Context getContext() {
        return this.context;
    }

    /**
     * Created on demand so callers never get null, although saveState still stores an empty
     * bundle as null.
     */
    public final Bundle getExtras() {
        if (extras == null) {
            extras = new Bundle();
        }

        return extras;
    }

    protected final Handler getHandler() {
        if (handler == null) {
            synchronized (this) {
                // double-check locking; volatile (Memory Barrier)
                if (handler == null) {
                    handler = new MessageHandler(this);
                }
            }
        }

        return handler;
    }

    public final ViewBinder getViewBinder() {
        return viewBinder;
    }

    public ScreenConfig getConfig() {
        return config;
    }

    /**
     * Returns null when context has not been injected yet; the getString and getText methods below
     * dereference it without a check.
     */
    public final Resources getResources() {
        if (context == null) {
            return null;
        }
        return context.getResources();
    }

    public final String getString(int resourceId) {
        return context.getString(resourceId);
    }

    public final String getFormattedString(int resourceId, Object... varargs) {
        return context.getString(resourceId, varargs);
    }

    public final CharSequence getText(int resourceId) {
        return context.getText(resourceId);
    }

    protected abstract void onBindView(ViewBinder viewBinder, Bundle instanceState);

    protected void onRestoreViewState(Bundle instanceState) {}

    protected void onViewCreated() {}

    protected void onResumed() {}

    protected void onPreDestroy() {}

    // like onDestroy
    protected void onDestroyed() {}

    protected void onDetach(ViewBinder viewBinder) {}

    protected void onDetached() {}

    // like onRestoreInstanceState
    protected void onLoadState(Bundle instanceState) {}

    // like onSaveInstanceState
    protected Bundle onSaveExtras() {
        return null;
    }

    protected void onMessage(Message msg) {}

    /**
     * Attachment is tracked only by whether a binder is held, which attachView sets and detach
     * clears.
     */
    public final boolean isAttached() {
        return this.viewBinder != null;
    }
}
