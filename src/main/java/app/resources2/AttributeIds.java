/*
 * Holds three attribute resource id values as public static fields that are not final.
 */
package app.resources2;

/** Attribute resource ids. */
public abstract class AttributeIds {

    public static int attr_7f04003e   = 2130968638;
    public static int attr_7f0402c1   = 2130969281;
    public static int attr_7f0403c1   = 2130969537;

}
