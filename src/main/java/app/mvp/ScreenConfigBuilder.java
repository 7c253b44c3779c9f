/*
 * Collects the BiFunctions that ScreenConfig's constructor copies: a presenter factory fixed at
 * construction, plus layout, root layout, context, flags and status bar color functions that stay
 * null unless assigned. Fixed ids are wrapped in LayoutIdFunction or ThemeIdFunction, whose apply
 * calls back into the static helpers here; those helpers return the id unchanged and ignore the
 * activity and state. Setters return this so calls can be chained.
 */
package app.mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.function.BiFunction;
import java.util.function.Supplier;

@SuppressWarnings("unchecked")
public final class ScreenConfigBuilder {

    /**
     * Not null-checked here; ScreenConfig's constructor rejects null.
     */
    final BiFunction presenterFactory;
    BiFunction contextFunction;
    BiFunction layoutFunction;
    BiFunction rootLayoutFunction;
    BiFunction flagsFunction;
    BiFunction statusBarColorFunction;

    /**
     * Wraps the supplier in a PresenterFactory, so both constructors store a BiFunction of context
     * and state.
     */
    ScreenConfigBuilder(Supplier presenterSupplier) {
        this(new PresenterFactory(presenterSupplier));
    }

    ScreenConfigBuilder(BiFunction presenterFactory) {
        this.presenterFactory = presenterFactory;
    }

    public static Integer rootLayoutIdFrom(int id, Activity activity, Bundle state) {
        return resolveRootLayoutId(id, activity, state);
    }

    public static Integer layoutIdFrom(int layoutId, Activity activity, Bundle state) {
        return resolveLayoutId(layoutId, activity, state);
    }

    public static BasePresenter presenterFrom(Supplier presenterSupplier, Context ctx, Bundle state) {
        return invokeSupplier(presenterSupplier, ctx, state);
    }

    /**
     * The cast throws ClassCastException if the supplier yields something other than a
     * BasePresenter.
     */
    private static BasePresenter invokeSupplier(Supplier supplier, Context ctx, Bundle state) {
        // presenters are currently supplied without arguments
        return (BasePresenter) supplier.get();
    }

    private static Integer resolveLayoutId(int layoutId, Activity activity, Bundle state) {
        return layoutId;
    }

    private static Integer resolveRootLayoutId(int rootLayoutId, Activity activity, Bundle state) {
        return rootLayoutId;
    }

    /**
     * setLayoutId and setLayoutFunction write the same field, so the last call wins.
     * setRootLayoutId and setRootLayoutFunction behave the same way.
     */
    public ScreenConfigBuilder setLayoutId(int layoutId) {
        return setLayoutFunction(new LayoutIdFunction(layoutId));
    }

    public ScreenConfigBuilder setLayoutFunction(BiFunction function) {
        layoutFunction = function;
        return this;
    }

    public ScreenConfigBuilder setRootLayoutId(int rootLayoutId) {
        // Uses ThemeIdFunction, which returns the id unchanged, so the stored value is still the
        // root layout id.
        return setRootLayoutFunction(new ThemeIdFunction(rootLayoutId));
    }

    public ScreenConfigBuilder setRootLayoutFunction(BiFunction function) {
        rootLayoutFunction = function;
        return this;
    }

    /**
     * The names the screen configs call: layout and layoutSelector set the content layout.
     */
    public ScreenConfigBuilder layout(int layoutId) {
        return setLayoutId(layoutId);
    }

    /**
     * Lets the layout depend on the activity and the location state instead of a fixed id.
     */
    public ScreenConfigBuilder layoutSelector(BiFunction function) {
        return setLayoutFunction(function);
    }
}
