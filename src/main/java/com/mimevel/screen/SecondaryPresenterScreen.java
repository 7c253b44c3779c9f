/*
 * Screen configuration that builds a NewGamePresenter with the new-game layout.
 */
package com.mimevel.screen;

import app.mvp.ScreenConfig;

import app.core2.LayoutResources;

public final class SecondaryPresenterScreen extends ScreenConfig {

  public SecondaryPresenterScreen() {
    super(builder(NewGamePresenter::new).layout(LayoutResources.new_game));
  }
}
