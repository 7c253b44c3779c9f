/*
 * A grid of KeypadButton slots that is filled and rearranged before being handed to a Keypad. set
 * and the swap methods only move entries within the array. applyTo then adds the views in
 * row-major order, so the array's order at that call is the order the keypad receives, and later
 * swaps do not move views already added.
 */
package com.mimevel.widget;

/**
 * Places keypad buttons on a rows x columns grid and hands them to a Keypad row by row. A slot
 * left empty gets an invisible button, since the keypad lays out every slot.
 */
public class KeypadLayout {

    private final KeypadButton[][] buttons;
    private final int columns;

    public KeypadLayout(int rows, int columns) {
        this.buttons = new KeypadButton[rows][columns];
        this.columns = columns;
    }

    /**
     * Rows and columns are not range-checked here; an index outside the size given to the
     * constructor throws ArrayIndexOutOfBoundsException.
     */
    public void set(int row, int column, KeypadButton button) {
        buttons[row][column] = button;
    }

    /**
     * Either slot may be null, in which case the empty slot simply moves.
     */
    public void swap(int row1, int column1, int row2, int column2) {
        KeypadButton button = buttons[row1][column1];
        buttons[row1][column1] = buttons[row2][column2];
        buttons[row2][column2] = button;
    }

    public void swapRows(int row1, int row2) {
        for (int column = 0; column < columns; column++) {
            swap(row1, column, row2, column);
        }
    }

    public void swapColumns(int column1, int column2) {
        // The row count comes from the array length, since only the column count is kept in a
        // field.
        for (int row = 0; row < buttons.length; row++) {
            swap(row, column1, row, column2);
        }
    }

    public void applyTo(Keypad keypad) {
        keypad.setColumns(columns);
        for (KeypadButton[] row : buttons) {
            for (KeypadButton button : row) {
                if (button == null) {
                    // The placeholder uses the keypad's context; INVISIBLE, unlike GONE, still
                    // occupies its place in the layout.
                    button = new KeypadButton(keypad.getContext());
                    button.setVisibility(KeypadButton.INVISIBLE);
                }
                keypad.addView(button);
            }
        }
    }
}
