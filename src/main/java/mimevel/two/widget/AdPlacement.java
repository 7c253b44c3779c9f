/*
 * Reordering TOP and BOTTOM would change what stored attribute values select.
 */
package mimevel.two.widget;

/**
 * Where an AdFrame sits on its screen (attribute adPlacement, by ordinal).
 */
public enum AdPlacement {
    TOP, BOTTOM
}
