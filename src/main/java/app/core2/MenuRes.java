/*
 * Menu resource ids for the main, game and puzzle options menus.
 */
package app.core2;

import com.mimevel.R;

/**
 * Options menus of the screens.
 */
public abstract class MenuRes {

    public static final int mainMenu = R.menu.main_menu;
    public static final int game = R.menu.game_menu;
    public static final int puzzle = R.menu.puzzle_menu;
}
