/*
 * Adapts SizeAwareScreen's layout choice to a BiFunction of activity and args, so it can serve as
 * a layout selector.
 */
package com.mimevel.screen;

import android.app.Activity;
import android.os.Bundle;

import java.util.function.BiFunction;

public final class SizeAwareFunction implements BiFunction<Activity, Bundle, Integer> {
  @Override
  public Integer apply(Activity activity, Bundle args) {
    return SizeAwareScreen.getLayoutResId(activity, args);
  }
}
