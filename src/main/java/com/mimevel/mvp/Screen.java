package com.mimevel.mvp;

/**
 * A screen of the middle version's flow (see com.mimevel.screens.Screens).
 */
public interface Screen {
}
