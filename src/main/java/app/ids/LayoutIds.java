/*
 * Holds one mutable static layout resource id for other code to read.
 */
package app.ids;

public abstract class LayoutIds {

    public static int layoutId = 2131230996;
}
