/*
 * Holds one string resource id in a public, non-final static int.
 */
package app.resources;

public abstract class StringIds {
	
	public static int stringId = 2132018468;
	
}
