/*
 * Holds three integer ids as static fields for other code to read.
 */
package resources;

public abstract class IdResources
{
	public static int firstId = 0x7f0a00f2;
	public static int secondId = 0x7f0a0206;
	public static int thirdId = 0x7f0a0267;
}
