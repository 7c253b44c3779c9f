/*
 * Holds three resource ids used as settings fragment transition animations.
 */
package app.settings.ui;

public abstract class DrawableIds {

    public static int drawableId1 = 2130837546;
    public static int drawableId2 = 2130837547;
    public static int drawableId3 = 2130837548;
}
