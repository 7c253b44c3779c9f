package com.mimevel.screen;

import app.mvp.ScreenConfig;

import app.core2.LayoutResources;

public final class TertiaryPresenterScreen extends ScreenConfig {

  public TertiaryPresenterScreen() {
    super(builder(PuzzleListFragment::new).layout(LayoutResources.puzzle_list));
  }
}
