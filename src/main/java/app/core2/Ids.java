/*
 * Assigns generated R.id values to named static fields, so other code can refer to views and menu
 * items by these names. Each field is a plain int id, and its name must match the name used where
 * the view or item is looked up.
 */
package app.core2;

import com.mimevel.R;

/**
 * View and menu item ids of the screens.
 */
public abstract class Ids {

    /**
     * Activity-level ids: the screen host, the inset view and the root.
     */
    public static final int SCREEN_CONTAINER = R.id.screen_container;
    public static final int INSET_VIEW = R.id.inset_view;
    public static final int root = R.id.root;

    /**
     * Ids for the logo, the new game, resume and settings buttons, and the main menu items,
     * including menuHidden.
     */
    public static final int logo = R.id.logo;
    public static final int newGameButton = R.id.newGameButton;
    public static final int resumeGameButton = R.id.resumeGameButton;
    public static final int settingsButton = R.id.settingsButton;
    public static final int menuAbout = R.id.menuAbout;
    public static final int menuHelp = R.id.menuHelp;
    public static final int menuHidden = R.id.menuHidden;
    public static final int menuMimevel3 = R.id.menuMimevel3;
    public static final int menuPurchase = R.id.menuPurchase;
    public static final int menuUpgrade = R.id.menuUpgrade;

    /**
     * Ids named for the new game screen: the variation gallery and its name, the difficulty seek
     * bar and its label, the solved count and best times, the puzzle view and the top, middle,
     * bottom and center views.
     */
    public static final int variationGallery = R.id.variationGallery;
    public static final int variationName = R.id.variationName;
    public static final int difficultySeekBar = R.id.difficultySeekBar;
    public static final int difficultyLabel = R.id.difficultyLabel;
    public static final int solvedCount = R.id.solvedCount;
    public static final int bestTimes = R.id.bestTimes;
    public static final int puzzleView = R.id.puzzleView;
    public static final int top_view = R.id.top_view;
    public static final int middle_view = R.id.middle_view;
    public static final int bottom_view = R.id.bottom_view;
    public static final int center_view = R.id.center_view;

    /**
     * Ids for the game layout, side panel, content and message areas, fingertip overlay, keypad,
     * check button, toolbar and its action, next and previous buttons, and the game menu items.
     */
    public static final int gameLayout = R.id.gameLayout;
    public static final int sidePanel = R.id.sidePanel;
    public static final int contentFrame = R.id.contentFrame;
    public static final int messageContainer = R.id.messageContainer;
    public static final int fingertipOverlay = R.id.fingertipOverlay;
    public static final int keypad = R.id.keypad;
    public static final int checkPuzzle = R.id.checkPuzzle;
    public static final int toolbar = R.id.toolbar;
    public static final int action_button = R.id.action_button;
    public static final int next_button = R.id.next_button;
    public static final int previous_button = R.id.previous_button;
    public static final int menu_debug = R.id.menu_debug;
    public static final int menu_eliminate_pencil_marks = R.id.menu_eliminate_pencil_marks;
    public static final int menu_info = R.id.menu_info;
    public static final int menu_new_game = R.id.menu_new_game;
    public static final int menu_puzzle_source = R.id.menu_puzzle_source;
    public static final int menu_settings = R.id.menu_settings;

    /**
     * Ids for the puzzle list rows, and for the summary card with its time figures and its resume
     * and next-puzzle buttons.
     */
    public static final int listItemCard = R.id.listItemCard;
    public static final int listItemModified = R.id.listItemModified;
    public static final int listItemName = R.id.listItemName;
    public static final int listItemPuzzle = R.id.listItemPuzzle;
    public static final int listItemTimer = R.id.listItemTimer;
    public static final int listItemType = R.id.listItemType;
    public static final int summaryRoot = R.id.summaryRoot;
    public static final int summaryCard = R.id.summaryCard;
    public static final int summaryTime = R.id.summaryTime;
    public static final int summaryTitle = R.id.summaryTitle;
    public static final int averageTime = R.id.averageTime;
    public static final int bestTime = R.id.bestTime;
    public static final int worstTime = R.id.worstTime;
    public static final int totalTime = R.id.totalTime;
    public static final int resumeButton = R.id.resumeButton;
    public static final int nextPuzzleButton = R.id.nextPuzzleButton;
}
