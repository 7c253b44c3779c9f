/*
 * Reordering BANNER and SMART_BANNER would change what stored attribute values select.
 */
package mimevel.two.widget;

/**
 * The ad size an AdFrame asks for (attribute preferredAdSize, by ordinal).
 */
public enum AdSize {
    BANNER, SMART_BANNER
}
