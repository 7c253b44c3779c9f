/*
 * Styleable arrays and attribute indices for reading a widget's styled attributes. Each int[]
 * lists one widget's attributes, and each int is an index that is valid only with its own array.
 */
package app.core2;

import com.mimevel.R;

/**
 * Styleable attribute arrays of the widgets and their indices.
 */
public abstract class StyleableAttrs {

    /**
     * mainScreen holds the large and small logo attributes.
     */
    public static final int[] mainScreen = R.styleable.mainScreen;
    public static final int mainScreenLogoLarge = R.styleable.mainScreen_mainScreenLogoLarge;
    public static final int mainScreenLogoSmall = R.styleable.mainScreen_mainScreenLogoSmall;

    /**
     * FingertipOverlay colours for the unpressed, pressed and ripple states.
     */
    public static final int[] FingertipOverlay = R.styleable.FingertipOverlay;
    public static final int FingertipOverlay_unpressedColor = R.styleable.FingertipOverlay_unpressedColor;
    public static final int FingertipOverlay_pressedColor = R.styleable.FingertipOverlay_pressedColor;
    public static final int FingertipOverlay_rippleColor = R.styleable.FingertipOverlay_rippleColor;

    /**
     * GameLayout spacing and the lower and upper bounds of its panel size.
     */
    public static final int[] GameLayout = R.styleable.GameLayout;
    public static final int GameLayout_spacing = R.styleable.GameLayout_spacing;
    public static final int GameLayout_minPanelSize = R.styleable.GameLayout_minPanelSize;
    public static final int GameLayout_maxPanelSize = R.styleable.GameLayout_maxPanelSize;

    /**
     * NavButton and NavImageButton each declare pressOffset, so the two indices belong to
     * different arrays and cannot be swapped.
     */
    public static final int[] NAV_BUTTON = R.styleable.NavButton;
    public static final int NAV_BUTTON_PRESS_OFFSET = R.styleable.NavButton_pressOffset;
    public static final int[] NAV_IMAGE_BUTTON = R.styleable.NavImageButton;
    public static final int NAV_IMAGE_BUTTON_PRESS_OFFSET = R.styleable.NavImageButton_pressOffset;

    /**
     * The Keypad array holds android gravity, the minimum button width and height, and one
     * attribute per key; KEY_ONE to KEY_NINE are the digit keys and the rest are action keys.
     */
    public static final int[] KEYPAD = R.styleable.Keypad;
    public static final int GRAVITY = R.styleable.Keypad_android_gravity;
    public static final int MIN_BUTTON_WIDTH = R.styleable.Keypad_minButtonWidth;
    public static final int MIN_BUTTON_HEIGHT = R.styleable.Keypad_minButtonHeight;
    public static final int KEY_ONE = R.styleable.Keypad_keyOne;
    public static final int KEY_TWO = R.styleable.Keypad_keyTwo;
    public static final int KEY_THREE = R.styleable.Keypad_keyThree;
    public static final int KEY_FOUR = R.styleable.Keypad_keyFour;
    public static final int KEY_FIVE = R.styleable.Keypad_keyFive;
    public static final int KEY_SIX = R.styleable.Keypad_keySix;
    public static final int KEY_SEVEN = R.styleable.Keypad_keySeven;
    public static final int KEY_EIGHT = R.styleable.Keypad_keyEight;
    public static final int KEY_NINE = R.styleable.Keypad_keyNine;
    public static final int KEY_CHECK = R.styleable.Keypad_keyCheck;
    public static final int KEY_INVERT = R.styleable.Keypad_keyInvert;
    public static final int KEY_PAUSE = R.styleable.Keypad_keyPause;
    public static final int KEY_PENCIL = R.styleable.Keypad_keyPencil;
    public static final int KEY_CLEAR = R.styleable.Keypad_keyClear;
    public static final int KEY_REDO = R.styleable.Keypad_keyRedo;
    public static final int KEY_UNDO = R.styleable.Keypad_keyUndo;
}
