/*
 * Declaration order fixes each key's ordinal, from ONE at 0 to UNDO at 15.
 */
package mimevel.two;

/**
 * The keys of the older Keypad, each drawn with the image its attribute names.
 */
public enum KeypadButton {
    ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE, CHECK, INVERT, PAUSE, PENCIL, CLEAR, REDO, UNDO
}
