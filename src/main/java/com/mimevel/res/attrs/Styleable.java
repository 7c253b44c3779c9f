package com.mimevel.res.attrs;

import com.mimevel.R;

/**
 * Attribute arrays of the older widgets (mimevel.two.Keypad), read by position.
 */
public abstract class Styleable {

    /**
     * The cap on a cell's width and height (the attributes com.mimevel.widget.Keypad reads for
     * the same cap), then the images of the keys ONE to NINE, CHECK, INVERT,
     * PAUSE, PENCIL, CLEAR, REDO and UNDO. The ids ascend in this order, as obtainStyledAttributes
     * needs.
     */
    public static final int[] Keypad = {
            R.attr.minButtonWidth, R.attr.minButtonHeight,
            R.attr.keyOne, R.attr.keyTwo, R.attr.keyThree, R.attr.keyFour, R.attr.keyFive,
            R.attr.keySix, R.attr.keySeven, R.attr.keyEight, R.attr.keyNine,
            R.attr.keyCheck, R.attr.keyInvert, R.attr.keyPause, R.attr.keyPencil,
            R.attr.keyClear, R.attr.keyRedo, R.attr.keyUndo};
}
