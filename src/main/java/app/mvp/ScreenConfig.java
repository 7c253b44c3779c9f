package app.mvp;

import android.app.Activity;
import android.content.Context;

import flow.Location;

import java.util.Objects;

import java.util.function.BiFunction;
import java.util.function.Supplier;

/**
 * View and restore state information for the presenter attached to this location
 */
public abstract class ScreenConfig extends Location {

    /**
     * Each function is called with (context, getState()).
     */
    private final BiFunction presenterFactory;
    private final BiFunction layoutId;
    private final BiFunction rootLayoutId;
    private final BiFunction contextWrapper;
    private final BiFunction flags;
    private final BiFunction statusBarColor;

    protected ScreenConfig(ScreenConfigBuilder builder) {
        // A presenter factory is required; the constructor throws NullPointerException without
        // one.
        this.presenterFactory = Objects.requireNonNull(builder.presenterFactory);
        // will throw in #getLayoutId(Activity) if not set
        this.layoutId = builder.layoutFunction;
        this.rootLayoutId = builder.rootLayoutFunction;
        this.contextWrapper = builder.contextFunction;
        this.flags = builder.flagsFunction;
        this.statusBarColor = builder.statusBarColorFunction;
    }

    protected static ScreenConfigBuilder builder(Supplier constructorCall) {
        return new ScreenConfigBuilder(constructorCall);
    }

    /**
     * Creates the {@link BasePresenter} for this screen from the passed context and the state of
     * this location ({@link ScreenConfig#getState()}).
     */
    public final BasePresenter createPresenter(Context context) {
        return (BasePresenter) presenterFactory.apply(context, getState());
    }

    /**
     * Returns 0 when no flags function is set. The result is unboxed, so the function must return
     * a non-null Integer.
     */
    public final int getFlags(Activity activity) {
        if (flags == null) {
            return 0;
        }

        return (int) flags.apply(activity, getState());
    }

    /**
     * Determines which Layout to inflate in the view for the presenter created from this
     * config.
     */
    public final int getLayoutId(Activity context) {
        // A missing layout is an error, unlike a missing root layout, status bar color or
        // wrapper, which fall back to defaults.
        if (layoutId == null) {
            throw new IllegalStateException("No layout specified");
        }
        return (int) layoutId.apply(context, getState());
    }

    /**
     * 0 means no root layout is set, so the screen manager's default is used.
     */
    public final int getRootLayoutId(Activity activity) {
        if (rootLayoutId == null) {
            return 0;
        }

        return (int) rootLayoutId.apply(activity, getState());
    }

    /**
     * Boxed so that null can mean no status bar color.
     */
    public final Integer getStatusBarColor(Context context) {
        if (statusBarColor == null) {
            return null;
        }

        return (Integer) statusBarColor.apply(context, getState());
    }

    /**
     * Returns the context produced by the configured wrapper, or the passed context if no wrapper
     * is set.
     *
     * @param activity The most specific Activity context available for configuring the window.
     */
    public final Context wrapContext(Context activity) {
        // Without a wrapper, the passed context is used as is.
        if (contextWrapper != null) {
            return (Context) contextWrapper.apply(activity, getState());
        }

        return activity;
    }
}
