/*
 * Screen configuration for MainNavigationPresenter whose layout is chosen at runtime from the
 * screen height. Short screens get the compact navigation layout.
 */
package com.mimevel.screen;

import app.mvp.ScreenConfig;

import app.util.DisplayUtil;

import android.app.Activity;
import android.os.Bundle;

import app.core2.UiHelper;
import app.core2.LayoutResources;

public final class SizeAwareScreen extends ScreenConfig {

  public SizeAwareScreen() {
    super(builder(MainNavigationPresenter::new).layoutSelector(new SizeAwareFunction()));
  }

  private static boolean isCompactScreen(Activity activity) {
    float screenHeightDp = DisplayUtil.screenHeightDp(activity);

    // Any screen under 480dp tall is compact. Landscape has a higher cutoff, so a 500dp height
    // counts as compact in landscape but not in portrait.
    if (screenHeightDp < 480) {
      return true;
    }

    if (UiHelper.isLandscape(activity) && screenHeightDp < 560) {
      return true;
    }

    return false;
  }

  public static int getLayoutResId(Activity activity, Bundle args) {
    return selectLayout(activity, args);
  }

  /**
   * The args are accepted but not read; only the activity's display decides the layout.
   */
  private static int selectLayout(Activity activity, Bundle args) {
    if (isCompactScreen(activity)) {
      return LayoutResources.main_navigation_compact;
    } else {
      return LayoutResources.main_navigation;
    }
  }
}
