/*
 * Layout ids: the main activity, the full and compact navigation, the new game screen and its
 * gallery item, the puzzle list and its item, the game with its board and controls, and the
 * summary in portrait, landscape and compact forms.
 */
package app.core2;

import com.mimevel.R;

/**
 * Layouts of the main activity and the screens.
 */
public abstract class LayoutResources {

    public static final int MAIN = R.layout.main_activity;
    public static final int main_navigation = R.layout.main_navigation;
    public static final int main_navigation_compact = R.layout.main_navigation_compact;
    public static final int new_game = R.layout.new_game_screen;
    public static final int galleryItem = R.layout.new_game_gallery_item;
    public static final int puzzle_list = R.layout.puzzle_list;
    public static final int puzzleListItem = R.layout.puzzle_list_item;
    public static final int game = R.layout.game;
    public static final int game_board = R.layout.game_board;
    public static final int game_controls = R.layout.game_controls;
    public static final int summaryPortrait = R.layout.summary_portrait;
    public static final int summaryLandscape = R.layout.summary_landscape;
    public static final int summaryCompact = R.layout.summary_compact;
}
