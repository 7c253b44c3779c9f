/*
 * Hosts a stack of screens inside an activity's FrameLayout, building each screen's view from a
 * root layout that must contain a content frame and may contain a toolbar. A root presenter node
 * is handed to the superclass, and its register and unregister hooks call attachPresenter and
 * detachPresenter, which add or remove presenters that are MenuProviders on the activity.
 * Lifecycle events seen by the constructor's observer, plus configuration, activity-result and
 * permission callbacks, are walked depth-first over the registered presenter tree and delivered to
 * presenters implementing the matching listener interface. A nested injector creates one dialog
 * manager per requesting presenter and records it in a shared registry. That registry is saved and
 * restored with the toolbar state and the superclass state in one Bundle.
 */
package app.dialog;

import app.mvp.BasePresenter;
import app.mvp.HierarchyNode;
import app.mvp.LayoutIds;
import app.mvp.ScreenConfig;
import app.mvp.TransitionManager;
import app.mvp.ViewIds;

import flow.Direction;

import inject.BaseInjector;
import inject.ParentInjector;

import logging.Logger;
import logging.LoggerFactory;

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

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Set;

public abstract class ScreenManager extends TransitionManager {

	private static final Logger LOG = LoggerFactory.getLogger("ScreenManager");

	/**
	 * Shared with ScreenInjector: every injected dialog manager is registered here, and saveState
	 * and restoreState persist the registry under the "dialogs" key.
	 */
	private final DialogManagerRegistry dialogManager = new DialogManagerRegistry();

	/**
	 * Root layout inflated by getLayoutIdOrDefault whenever a screen's config reports a root
	 * layout id of 0.
	 */
	private int defaultLayoutId = LayoutIds.LAYOUT_ID;

	private final Callback destroyListener = new DestroyCallback();
	private final Callback startListener = new PauseCallback();
	private final Callback stopListener = new StopCallback();
	/**
	 * These two callbacks cast their target to DialogResumePauseListener, so they may only be
	 * dispatched with that listener type, as the lifecycle observer does.
	 */
	private final Callback openListener = listener -> ((DialogResumePauseListener) listener).onResumeDialogs();
	private final Callback closeListener = listener -> ((DialogResumePauseListener) listener).onPauseDialogs();

	private final RootPresenter rootPresenter;

	private Toolbar toolbar;

	/**
	 * Set by restoreState and held until inflateView next finds a toolbar, where it is applied
	 * once and cleared.
	 */
	private Bundle savedToolbarState;

	/**
	 * Activity's own status bar color, captured only the first time a screen supplies a color of
	 * its own.
	 */
	private int originalStatusBarColor;
	private boolean statusBarColorSaved;

	public ScreenManager(@NonNull AppCompatActivity activity, @NonNull FrameLayout container, @Nullable ParentInjector injector) {
		// The injector is created before this object exists, so it and the root presenter are
		// linked to the manager on the following lines.
		super(activity, container, ScreenInjector.create(container, injector), new RootPresenter());
		rootPresenter = (RootPresenter) getPresenterNode();
		// Both links must be in place before any presenter registers or asks for a
		// DialogController, since onRegistered and resolve dereference the manager.
		rootPresenter.setScreenManager(this);
		((ScreenInjector) getFactory()).setScreenManager(this);
		// Resume and pause reach DialogResumePauseListener presenters, start and stop reach
		// ActivityStateListener presenters, and destroy reaches DestroyListener presenters.
		activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {

			@Override
			public void onResume(@NonNull LifecycleOwner owner) {
				dispatchTo(ScreenManager.this, DialogResumePauseListener.class, getOpenListener(ScreenManager.this));
			}

			@Override
			public void onDestroy(@NonNull LifecycleOwner owner) {
				dispatchTo(ScreenManager.this, DestroyListener.class, getDestroyListener(ScreenManager.this));
				getLog().info("Activity destroyed, destroying current location");
				// Destroy listeners are notified before the current location is popped.
				popLocation(false);
			}

			@Override
			public void onCreate(@NonNull LifecycleOwner owner) {
				DefaultLifecycleObserver.super.onCreate(owner);
			}

			@Override
			public void onPause(@NonNull LifecycleOwner owner) {
				dispatchTo(ScreenManager.this, DialogResumePauseListener.class, getCloseListener(ScreenManager.this));
			}

			@Override
			public void onStart(@NonNull LifecycleOwner owner) {
				dispatchTo(ScreenManager.this, ActivityStateListener.class, getStartListener(ScreenManager.this));
			}

			@Override
			public void onStop(@NonNull LifecycleOwner owner) {
				dispatchTo(ScreenManager.this, ActivityStateListener.class, getStopListener(ScreenManager.this));
			}

		});
	}

	/**
	 * Calls the given listener directly; no walk of the presenter tree happens here.
	 */
	public static void dispatchActivityResult(int requestCode, int resultCode, Intent data, ActivityResultListener listener) {
		notifyActivityResult(requestCode, resultCode, data, listener);
	}

	private void dispatchToAll(Class listenerType, Callback callback) {
		// The walk starts at the root's registered children, so the root node itself is never
		// handed to a callback.
		dispatchRecursive(listenerType, callback, rootPresenter.getRegistered());
	}

	// Remembers the activity's own status bar color so it can be restored when a screen sets none
	private void applyStatusBarColor(ScreenConfig config) {
		Integer statusBarColor = config.getStatusBarColor(activity);
		// Example: screen A sets red, so the window color is saved and red applied; screen B sets
		// none, so the saved color is restored; screen C sets blue, and the saved color stays the
		// original because the flag is already set.
		if (statusBarColor == null) {
			if (statusBarColorSaved) {
				activity.getWindow().setStatusBarColor(originalStatusBarColor);
			}
		} else {
			if (!statusBarColorSaved) {
				originalStatusBarColor = activity.getWindow().getStatusBarColor();
				statusBarColorSaved = true;
			}
			activity.getWindow().setStatusBarColor(statusBarColor);
		}
	}

	/**
	 * Pre-order depth-first walk: a matching presenter gets the callback before its children, and
	 * a presenter that does not match is still descended into, so a listener below a non-listener
	 * parent is reached.
	 */
	private void dispatchRecursive(Class listenerType, Callback callback, Set<BasePresenter> registered) {
		for (BasePresenter presenter : registered) {
			if (listenerType.isInstance(presenter)) {
				callback.accept(listenerType.cast(presenter));
			}
			dispatchRecursive(listenerType, callback, presenter.getRegistered());
		}
	}

	public static void dispatchPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionResultListener listener) {
		notifyPermissionsResult(requestCode, permissions, grantResults, listener);
	}

	public static void dispatchConfigurationChanged(Configuration configuration, ConfigurationListener listener) {
		notifyConfigurationChanged(configuration, listener);
	}

	/**
	 * Package-level accessors that let the lifecycle observer and the nested injector reach this
	 * manager's private callbacks, registry and logger.
	 */
	static Callback getDestroyListener(ScreenManager manager) {
		return manager.destroyListener;
	}

	static Callback getCloseListener(ScreenManager manager) {
		return manager.closeListener;
	}

	static Callback getOpenListener(ScreenManager manager) {
		return manager.openListener;
	}

	static Callback getStartListener(ScreenManager manager) {
		return manager.startListener;
	}

	static Callback getStopListener(ScreenManager manager) {
		return manager.stopListener;
	}

	static DialogManagerRegistry getDialogManager(ScreenManager manager) {
		return manager.dialogManager;
	}

	static void dispatchTo(ScreenManager manager, Class listenerType, Callback callback) {
		manager.dispatchToAll(listenerType, callback);
	}

	static Logger getLog() {
		return LOG;
	}

	/**
	 * Built inside the superclass constructor call, before the manager exists, so the manager and
	 * registry arrive later through setScreenManager.
	 */
	private static class ScreenInjector extends BaseInjector {

		private ScreenManager screenManager;

		private DialogManagerRegistry dialogManager;

		private ScreenInjector(@NonNull Context context) {
			super(context);
		}

		/**
		 * With no parent injector it becomes a root injector over the container's context;
		 * otherwise it is a child of the given injector.
		 */
		public static ParentInjector create(@NonNull FrameLayout container, @Nullable ParentInjector injector) {
			if (injector == null) {
				return new ScreenInjector(container.getContext());
			}
			return new ScreenInjector(injector);
		}

		// Supplies a dialog manager bound to the requesting presenter
		@Override
		protected Object resolve(@NonNull ParentInjector injector, @NonNull Object object, @NonNull Class type) {
			// Every DialogController request creates a new dialog manager bound to that presenter
			// and the activity, and adds it to the shared registry. A request from a non-presenter
			// throws, and any other type yields null from this injector.
			if (type == DialogController.class) {
				if (object instanceof BasePresenter) {
					BasePresenter presenter = (BasePresenter) object;
					DialogManagerImpl dialogManager = new DialogManagerImpl(this.dialogManager, injector, screenManager.activity, presenter);
					this.dialogManager.register(dialogManager);
					return dialogManager;
				}
				throw new IllegalStateException("DialogManager cannot be injected into " + object.getClass());
			}
			return null;
		}

		private ScreenInjector(@NonNull ParentInjector injector) {
			super(injector);
		}

		public void setScreenManager(ScreenManager screenManager) {
			this.screenManager = screenManager;
			// Caches the same registry instance the manager saves and restores, so dialogs created
			// here are included in that state.
			dialogManager = getDialogManager(screenManager);
		}

	}

	/**
	 * Top of the presenter tree: registering a presenter attaches it to the activity, and
	 * unregistering detaches the presenter together with its whole registered subtree.
	 */
	private static final class RootPresenter extends HierarchyNode {

		private final ScreenConfig rootScreen = new RootScreen();

		private ScreenManager screenManager;

		@Override
		protected void onRegistered(HierarchyNode parent, BasePresenter presenter) {
			screenManager.attachPresenter(presenter);
		}

		@Override
		protected void onUnregistered(HierarchyNode parent, BasePresenter presenter) {
			detachRecursive(presenter);
		}

		// Children are detached before their parent
		private void detachRecursive(BasePresenter parent) {
			for (BasePresenter child : (Set<BasePresenter>) parent.getRegistered()) {
				detachRecursive(child);
			}
			// Example: A has child B, which has child C; unregistering A detaches C, then B, then
			// A.
			screenManager.detachPresenter(parent);
		}

		public void setScreenManager(ScreenManager screenManager) {
			this.screenManager = screenManager;
		}

	}

	/**
	 * Receives each matching presenter, already cast to the listener type being dispatched.
	 */
	interface Callback {

		void accept(Object value);

	}

	private static final class RootScreen extends ScreenConfig {

		RootScreen() {
			super(builder(() -> null));
		}

	}

	/**
	 * Returns this for chaining; only screens inflated after the call use the new default.
	 */
	public ScreenManager setDefaultLayoutId(@LayoutRes int defaultLayoutId) {
		this.defaultLayoutId = defaultLayoutId;
		return this;
	}

	protected abstract void populateOptionsMenu(Menu menu);

	protected abstract void prepareOptionsMenu(Menu menu);

	private void restoreToolbarState(Bundle state) {
		// Reads the three keys written by saveToolbarState; the caller must ensure the toolbar
		// field is non-null, as inflateView does.
		SparseArray<Parcelable> views = state.getSparseParcelableArray("view");
		toolbar.restoreHierarchyState(views);
		toolbar.setTitle(state.getCharSequence("title"));
		toolbar.setSubtitle(state.getCharSequence("subtitle"));
	}

	private Bundle saveToolbarState() {
		Bundle state = new Bundle();
		SparseArray<Parcelable> views = new SparseArray<>();
		// Saves the view hierarchy state. Title and subtitle are stored under separate keys so
		// restoreToolbarState can set them again directly.
		toolbar.saveHierarchyState(views);
		state.putSparseParcelableArray("view", views);
		state.putCharSequence("title", toolbar.getTitle());
		state.putCharSequence("subtitle", toolbar.getSubtitle());
		return state;
	}

	@Override
	protected void dispatchDetach(ScreenConfig config, Direction direction, BasePresenter presenter, View view) {
		super.dispatchDetach(config, direction, presenter, view);
		LOG.debug("onClosed({})", config);
		// Hides the soft keyboard through the detached view's window token after the superclass
		// detach has run.
		hideKeyboard(view);
	}

	protected void updateHomeButton(ActionBar actionBar) {
		// The up arrow is shown only when the router reports that it can go back.
		actionBar.setDisplayHomeAsUpEnabled(canNavigateUp());
	}

	@Override
	protected void dispatchAttach(ScreenConfig config, Direction direction, BasePresenter presenter, View view) {
		super.dispatchAttach(config, direction, presenter, view);
		LOG.debug("onOpened({})", config);
		// Invalidating the options menu makes the activity rebuild it, so menu providers of the
		// newly attached screen are reflected.
		activity.supportInvalidateOptionsMenu();
		ActionBar actionBar = activity.getSupportActionBar();
		if (actionBar != null) {
			updateHomeButton(actionBar);
		}
	}

	private void hideKeyboard(@Nullable View focus) {
		if (focus != null) {
			// A view no longer in a window has no token, and then nothing is hidden.
			IBinder binder = focus.getWindowToken();
			if (binder != null) {
				InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(binder, 0);
			}
		}
	}

	/**
	 * Applied only to the root layout. Content is inflated from the content frame's context, which
	 * lies inside that wrapped root.
	 */
	protected Context wrapContext(ScreenConfig config, Context context) {
		return config.wrapContext(context);
	}

	private boolean canNavigateUp() {
		return router.canGoBack();
	}

	private static void notifyConfigurationChanged(Configuration configuration, ConfigurationListener listener) {
		listener.onConfigurationChanged(configuration);
	}

	private static void notifyActivityResult(int requestCode, int resultCode, Intent data, ActivityResultListener listener) {
		listener.onActivityResult(requestCode, resultCode, data);
	}

	private static void notifyPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionResultListener listener) {
		listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		Bundle bundle = (Bundle) state;
		savedToolbarState = bundle.getBundle("toolbar");
		// The pending toolbar state is stored before the superclass restore runs, so a view
		// inflated afterwards can apply it. Dialog state is restored last.
		super.restoreState(bundle.getParcelable("super"), loader);
		dialogManager.restoreState(bundle.getBundle("dialogs"));
	}

	@Override
	public Parcelable saveState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("super", super.saveState());
		// With no toolbar on the current screen the key is left out; restoreState then reads null
		// and no toolbar state is applied.
		if (toolbar != null) {
			bundle.putBundle("toolbar", saveToolbarState());
		}
		bundle.putBundle("dialogs", dialogManager.saveState());
		return bundle;
	}

	void attachPresenter(BasePresenter presenter) {
		ScreenConfig config = presenter.getConfig();
		LOG.debug("activatePresenter({})", config);
		if (presenter instanceof MenuProvider) {
			LOG.trace("Adding MenuProvider {}", presenter);
			// The two-argument form ties the provider to the presenter's lifecycle, so it is also
			// removed when that lifecycle is destroyed.
			activity.addMenuProvider((MenuProvider) presenter, presenter);
		}
	}

	protected View inflateContent(ScreenConfig config, ViewGroup container) {
		int layoutId = getLayoutId(config);
		// Not attached to the container here; inflateView adds the returned view itself.
		return LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
	}

	protected View inflateRoot(ScreenConfig config, ViewGroup container) {
		int layoutId = getLayoutIdOrDefault(config);
		Context context = wrapContext(config, container.getContext());
		return LayoutInflater.from(context).inflate(layoutId, container, false);
	}

	@Override
	protected View inflateView(ScreenConfig config) {
		ViewGroup activityView = (ViewGroup) inflateRoot(config, container);
		// The toolbar is optional; the field keeps the current screen's toolbar, or null, for
		// saveState and restoreToolbarState.
		toolbar = activityView.findViewById(ViewIds.TOOLBAR_ID);
		if (toolbar != null) {
			onToolbarCreated(toolbar, config);
		}
		ViewGroup contentView = activityView.findViewById(ViewIds.FRAME_ID);
		// A root layout without a view carrying FRAME_ID is rejected.
		if (contentView == null) {
			throw new IllegalArgumentException("Screen requires FrameLayout for content");
		}
		// The hook runs before the screen's own content is added to the frame.
		onContentViewCreated(contentView, config);
		contentView.addView(inflateContent(config, contentView));

		if (toolbar != null) {
			// Without a toolbar the action bar is cleared, so a previous screen's toolbar does not
			// stay installed.
			activity.setSupportActionBar(toolbar);
			// The saved toolbar state is applied to the first toolbar inflated after a restore,
			// then discarded.
			if (savedToolbarState != null) {
				restoreToolbarState(savedToolbarState);
				savedToolbarState = null;
			}
		} else {
			activity.setSupportActionBar(null);
		}

		applyStatusBarColor(config);

		return activityView;
	}

	void detachPresenter(BasePresenter presenter) {
		ScreenConfig config = presenter.getConfig();
		LOG.debug("deactivatePresenter({})", config);
		if (presenter instanceof MenuProvider) {
			LOG.trace("Removing MenuProvider {}", presenter);
			// Mirrors attachPresenter: only presenters that are MenuProviders are removed.
			activity.removeMenuProvider((MenuProvider) presenter);
		}
	}

	protected int getLayoutId(ScreenConfig config) {
		return config.getLayoutId(activity);
	}

	protected int getLayoutIdOrDefault(ScreenConfig config) {
		int layoutId = config.getRootLayoutId(activity);
		// Zero means the config gives no value, e.g. getRootLayoutId returns 0, so
		// defaultLayoutId is inflated instead.
		if (layoutId == 0) {
			layoutId = defaultLayoutId;
		}
		return layoutId;
	}

	protected void onContentViewCreated(ViewGroup contentView, ScreenConfig config) {
	}

	protected void onToolbarCreated(Toolbar toolbar, ScreenConfig config) {
	}

	public void handleConfigurationChanged(Configuration configuration) {
		// Delivers the new configuration to every ConfigurationListener in the presenter tree.
		dispatchToAll(ConfigurationListener.class, new ConfigurationChangeCallback(configuration));
	}

	public void handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		dispatchToAll(ActivityResultListener.class, new ActivityResultCallback(requestCode, resultCode, data));
	}

	public boolean handleOptionsItemSelected(MenuItem item) {
		LOG.debug("onOptionsItemSelected({})", item);
		// The home item is always reported as handled, and handleBack is called only when
		// isBackNavigationEnabled returns false. Any other item returns false.
		if (item.getItemId() == android.R.id.home) {
			if (!isBackNavigationEnabled()) {
				handleBack();
			}
			return true;
		}
		return false;
	}

	public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		dispatchToAll(PermissionResultListener.class, new PermissionResultCallback(requestCode, permissions, grantResults));
		// Runs after all PermissionResultListener presenters have been notified.
		onPermissionResult(requestCode, permissions, grantResults);
	}

}
