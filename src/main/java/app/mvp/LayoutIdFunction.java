/*
 * Adapts a fixed layout id to the BiFunction ScreenConfig calls with an activity and state; apply
 * casts both and returns the id unchanged.
 */
package app.mvp;

import android.app.Activity;
import android.os.Bundle;

import java.util.function.BiFunction;

/** @see ScreenConfigBuilder#setLayoutId(int) */
public final class LayoutIdFunction implements BiFunction {

    public final int layoutId;

    public LayoutIdFunction(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override public final Object apply(Object activity, Object state) {
        return ScreenConfigBuilder.layoutIdFrom(layoutId, (Activity)activity, (Bundle)state);
    }
}
