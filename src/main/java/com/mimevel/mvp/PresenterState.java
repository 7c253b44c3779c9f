package com.mimevel.mvp;

/**
 * The state of a screen's presenter, as screen listeners are told it. The newest screen manager
 * keeps its presenters to itself, so a ScreenController has none to tell.
 */
public interface PresenterState {
}
