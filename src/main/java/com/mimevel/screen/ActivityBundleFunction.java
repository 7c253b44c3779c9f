/*
 * Adapts PuzzleScreenBuilder.computeLayout to an untyped BiFunction, so that PuzzleScreenBuilder's
 * screen config can get a layout resource id from an activity and a bundle. The arguments must be
 * an Activity and a Bundle, or the casts throw ClassCastException.
 */
package com.mimevel.screen;

import android.app.Activity;
import android.os.Bundle;


import java.util.function.BiFunction;
import java.util.function.Function;

public final class ActivityBundleFunction implements BiFunction {

    @Override
    public final Object apply(Object activity, Object bundle) {
        return PuzzleScreenBuilder.computeLayout((Activity) activity, (Bundle) bundle);
    }

    @Override
    public BiFunction andThen(Function function) {
        return BiFunction.super.andThen(function);
    }
}
