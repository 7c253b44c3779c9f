/*
 * Pairs an opening and a closing event for each screen; Navigator takes the screen name from the
 * text after the first underscore.
 */
package com.mimevel.core;

/**
 * A screen of the middle version's flow opening or closing.
 */
public enum FlowEvent {
    OPEN_MAIN, CLOSE_MAIN,
    OPEN_RESUME, CLOSE_RESUME,
    OPEN_NEW_GAME, CLOSE_NEW_GAME,
    OPEN_GAME, CLOSE_GAME,
    OPEN_CONGRATS, CLOSE_CONGRATS,
    OPEN_PLEASE_RATE, CLOSE_PLEASE_RATE,
    OPEN_SETTINGS, CLOSE_SETTINGS
}
