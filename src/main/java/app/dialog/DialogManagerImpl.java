/*
 * Shows and tracks the dialogs of one host presenter. To show a SuppliedLocation, it creates the
 * location's presenter through a child Injector bound to the host and the chosen handler,
 * registers that presenter with the host, then builds, shows and records its Dialog. Dismissal
 * unregisters and destroys the presenter. saveState writes each active dialog into numbered
 * bundles, and restoreState shows them again, giving each dialog its saved state once. A handler
 * id must be registered before any dialog that uses it is shown or restored.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.mvp.BasePresenter;
import app.mvp.ScreenConfig;

import flow.Location;

import inject.Disposable;
import inject.Injector;
import inject.ParentInjector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

class DialogManagerImpl implements DialogController, Disposable {

	private static final logging.Logger LOG = logging.LoggerFactory.getLogger("DialogManagerImpl");
	/**
	 * One shared instance is passed to every presenter that has no arguments, so a change one
	 * presenter makes to it is seen by the others.
	 */
	private static final Bundle EMPTY_BUNDLE = new Bundle();

	private final DialogManagerRegistry registry;
	private final ParentInjector parentInjector;
	private final BasePresenter host;
	private final AppCompatActivity activity;
	/**
	 * handlerClasses is filled together with handlers and holds the type under which each handler
	 * is bound for injection.
	 */
	private final Map<Integer, Class<?>> handlerClasses = new HashMap<>();
	private final Map<Integer, Object> handlers = new HashMap<>();
	/**
	 * Dialogs appear here in the order they were shown, and this order sets the numbering in
	 * saveState.
	 */
	private final List<DialogInstance> activeDialogs = new ArrayList<>();

	DialogManagerImpl(DialogManagerRegistry registry, ParentInjector parentInjector, AppCompatActivity activity,
					  BasePresenter host) {
		this.registry = registry;
		this.host = host;
		this.parentInjector = parentInjector;
		this.activity = activity;
	}

	/**
	 * A null handler matches a null handler. Showing location L with handler 3 while L is active
	 * with handler 3 logs and returns true; with handler 5 it throws.
	 */
	private boolean isAlreadyShown(DialogInstance dialog) {
		Integer handler = dialog.handler;
		Location location = dialog.location;
		for (DialogInstance instance : activeDialogs) {
			if (location.equals(instance.location)) {
				if (Objects.equals(handler, instance.handler)) {
					LOG.info("Location already shown: {}", instance.location);
					return true;
				} else {
					throw new IllegalStateException("show: " + location);
				}
			}
		}
		return false;
	}

	private Dialog createDialog(DialogInstance dialog, DialogPresenter presenter) {
		Dialog instance = presenter.createDialog();
		instance.setOwnerActivity(activity);
		// Cancel is passed to the presenter. Dismissal removes the instance and notifies the host.
		instance.setOnCancelListener(di -> presenter.onCancel(di));
		instance.setOnDismissListener(di -> onDialogDismissed(dialog, di));
		Bundle savedState = dialog.savedState;
		if (savedState != null) {
			// The saved state is cleared before it is restored, so a given DialogInstance applies
			// it only once.
			dialog.savedState = null;
			instance.onRestoreInstanceState(savedState);
		}
		return instance;
	}

	private DialogPresenter createPresenter(DialogInstance dialog) {
		Integer handler = dialog.handler;
		SuppliedLocation location = dialog.location;
		// A null handler resolves to the host itself, bound as BasePresenter.
		Object handlerInstance = resolveHandler(handler);
		Class<?> handlerClass = resolveHandlerClass(handler);
		ParentInjector injector = createInjector(handlerInstance, handlerClass);
		BasePresenter presenter = location.createPresenter(injector.getContext());
		if (presenter instanceof DialogPresenter) {
			DialogPresenter dialogPresenter = (DialogPresenter) presenter;
			Bundle arguments = dialog.arguments;
			if (arguments == null) {
				arguments = EMPTY_BUNDLE;
			} else {
				// Restored instances carry their whole saved bundle as arguments, and it is used
				// once. New instances get EMPTY_BUNDLE instead.
				dialog.arguments = null;
			}
			dialogPresenter.create(activity, location, host, injector, arguments);
			return dialogPresenter;
		} else {
			throw new IllegalStateException("DialogPresenter required for location " + location);
		}
	}

	private void putHandler(int handler, Class<?> handlerClass, Object instance) {
		// Each handler id may be registered only once per manager.
		if (handlers.containsKey(handler)) {
			throw new IllegalArgumentException("Dialog handler already defined: " + handler);
		}
		handlers.put(handler, instance);
		handlerClasses.put(handler, handlerClass);
	}

	private Object resolveHandler(Integer handler) {
		if (handler == null) {
			return host;
		}
		Object instance = handlers.get(handler);
		if (instance == null) {
			throw new IllegalArgumentException("Handler not defined: " + handler);
		}
		return instance;
	}

	private Class<?> resolveHandlerClass(Integer handler) {
		if (handler == null) {
			return BasePresenter.class;
		}
		return handlerClasses.get(handler);
	}

	private Class<?> getHandlerClass(Object instance) {
		Class<?> clazz = instance.getClass();
		// getInterfaces lists only the interfaces declared directly by this class. A handler
		// declaring exactly one interface, such as a listener, is bound under it; otherwise it is
		// bound under its concrete class.
		Class<?>[] interfaces = clazz.getInterfaces();
		if (interfaces.length == 1) {
			// A handler implementing exactly one interface is bound under that interface.
			return interfaces[0];
		}
		return clazz;
	}

	private void onDialogDismissed(DialogInstance instance, DialogInterface di) {
		removeInstance(instance);
		if (host instanceof DialogVisibilityListener) {
			((DialogVisibilityListener) host).onDialogDismissed(instance.location);
		}
	}

	private void showInstance(DialogInstance instance) {
		// A DialogInstance can be shown only once. If the location is already shown, the instance
		// is dropped before any presenter is created.
		if (instance.dialog != null || instance.presenter != null) {
			throw new IllegalStateException();
		}
		if (isAlreadyShown(instance)) {
			return;
		}
		DialogPresenter presenter = createPresenter(instance);
		// The presenter is registered with the host before its Dialog is built. Its fields are set
		// only after show() succeeds, and onShow runs once the instance is in activeDialogs.
		host.register(presenter);
		Dialog dialog = createDialog(instance, presenter);
		dialog.show();
		instance.presenter = presenter;
		instance.dialog = dialog;
		activeDialogs.add(instance);
		presenter.onShow(dialog);
		if (host instanceof DialogVisibilityListener) {
			((DialogVisibilityListener) host).onDialogShown(instance.location);
		}
	}

	private void removeInstance(DialogInstance instance) {
		// This relies on presenter having been set by showInstance.
		host.unregister(instance.presenter);
		instance.presenter.destroy();
		activeDialogs.remove(instance);
	}

	private ParentInjector createInjector(Object handlerInstance, Class<?> handlerClass) {
		// Each dialog gets its own child injector. The host is bound under "dgm:owner" and the
		// handler under "dgm:handler" with the type chosen for it.
		Injector injector = new Injector(parentInjector);
		injector.bind("dgm:owner", BasePresenter.class, host);
		injector.bind("dgm:handler", handlerClass, handlerInstance);
		return injector;
	}

	@Override
	public void dispose() {
		// The manager is removed from the registry first, so its dialogs are no longer saved. Then
		// every active dialog is dismissed.
		registry.unregister(this);
		for (DialogInstance instance : activeDialogs) {
			instance.dialog.dismiss();
		}
		activeDialogs.clear();
	}

	@Override
	public void registerHandler(int handler, Object instance) {
		Class<?> handlerClass = getHandlerClass(instance);
		putHandler(handler, handlerClass, instance);
	}

	@Override
	public void showDialog(int handler, SuppliedLocation location) {
		DialogInstance instance = new DialogInstance(handler, location);
		showInstance(instance);
	}

	@Override
	public void showDialogAt(SuppliedLocation location) {
		DialogInstance instance = new DialogInstance(null, location);
		showInstance(instance);
	}

	@Override
	public boolean isShowingDialogs() {
		return !activeDialogs.isEmpty();
	}

	/**
	 * The host's config is the key the registry uses to store this manager.
	 */
	public ScreenConfig getLocation() {
		return host.getConfig();
	}

	void restoreState(Bundle state) {
		// Entries already in the list are dropped without being dismissed. A count of 2 reads
		// "dgm:d#1" and then "dgm:d#2", and a missing bundle throws NullPointerException.
		activeDialogs.clear();
		int count = state.getInt("dgm:dlgs");
		for (int i = 1; i <= count; i++) {
			DialogInstance instance = new DialogInstance(Objects.requireNonNull(state.getBundle("dgm:d#" + i)));
			showInstance(instance);
		}
	}

	Bundle saveState() {
		// It returns null when nothing is showing, which tells the registry to skip this manager.
		if (activeDialogs.isEmpty()) {
			return null;
		}
		Bundle state = new Bundle();
		state.putInt("dgm:dlgs", activeDialogs.size());
		int index = 1;
		for (DialogInstance instance : activeDialogs) {
			state.putBundle("dgm:d#" + index, instance.toBundle());
			index++;
		}
		return state;
	}

	/**
	 * One dialog request. dialog and presenter stay null until it is shown; arguments and
	 * savedState are set only when restoring from a bundle.
	 */
	static final class DialogInstance {
		final Integer handler;
		final SuppliedLocation location;
		Dialog dialog;
		DialogPresenter presenter;
		Bundle arguments;
		Bundle savedState;

		DialogInstance(Integer handler, SuppliedLocation location) {
			this.handler = handler;
			this.location = location;
		}

		Bundle toBundle() {
			Bundle state = new Bundle();
			// The handler key is left out for host-handled dialogs, so restoring reads it back as
			// null.
			if (handler != null) {
				state.putInt("dh:handler", handler);
			}
			state.putParcelable("dh:location", Location.toParcelable(location));
			// This needs a shown instance, since dialog and presenter must be set. The presenter
			// writes its own keys into the same bundle as the "dh:" keys.
			state.putBundle("dh:dialog", dialog.onSaveInstanceState());
			presenter.saveState(state);
			return state;
		}

		@Override
		public String toString() {
			return "DialogInstance{" + "location=" + location + '}';
		}

		DialogInstance(Bundle state) {
			handler = state.containsKey("dh:handler") ? Integer.valueOf(state.getInt("dh:handler")) : null;
			location = (SuppliedLocation) Location.fromParcelable(state.getParcelable("dh:location"));
			// The whole saved bundle becomes the presenter's arguments, including the "dh:"
			// entries.
			arguments = state;
			savedState = state.getBundle("dh:dialog");
		}
	}

}
