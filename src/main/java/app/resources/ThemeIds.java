/*
 * Holds one theme resource id in a public, non-final static int.
 */
package app.resources;

public abstract class ThemeIds {
	
	public static int themeId = 2130968962;
	
}
