/*
 * Wraps a presenter supplier as the BiFunction ScreenConfig uses to create presenters; apply casts
 * the context and state and passes them to ScreenConfigBuilder.presenterFrom, which calls the
 * supplier without them.
 */
package app.mvp;

import android.content.Context;
import android.os.Bundle;

import java.util.function.BiFunction;
import java.util.function.Supplier;

/** @see ScreenConfigBuilder#ScreenConfigBuilder(Supplier) */
public final class PresenterFactory implements BiFunction {

    public final Supplier supplier;

    public PresenterFactory(Supplier supplier) {
        this.supplier = supplier;
    }

    @Override
    public final Object apply(Object ctxWrapper, Object state) {
        return ScreenConfigBuilder.presenterFrom(supplier, (Context) ctxWrapper, (Bundle) state);
    }
}
