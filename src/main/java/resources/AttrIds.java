/*
 * Holds shared integer constants as public static fields: five scalars and seven integer arrays,
 * with no methods, so other code reads them directly.
 */
package resources;

public abstract class AttrIds
{
	public static int modeOne = 1;
	public static int modeTwo = 2;
	public static int unsetValue = 0;
	public static int unsetIndex = 0;
	/**
	 * Copied from modeOne when the class initialises, so it starts at 1 and does not follow later
	 * changes to modeOne.
	 */
	public static int modeDefault = modeOne;
	
	public static int[] attrsRoot = { 0x10101a5, 0x101031f, 0x1010647, 0x7f04003e, 0x7f0402c1 };
	public static int[] attrsFrame = { 0x7f040249, 0x7f04024a, 0x7f04024b, 0x7f04024c, 0x7f04024d, 0x7f04024e, 0x7f04024f };
	public static int[] attrsPanel = { 0x1010532, 0x1010533, 0x101053f, 0x101056f, 0x1010570, 0x7f040247, 0x7f040250, 0x7f040251, 0x7f040252, 0x7f040575 };
	public static int[] attrsText = { 0x1010003, 0x10100d0, 0x10100d1 };
	public static int[] attrsIcon = { 0x1010003, 0x10100d1 };
	public static int[] attrsCompound = { 0x101019d, 0x101019e, 0x10101a1, 0x10101a2, 0x10101a3, 0x10101a4, 0x1010201, 0x101020b, 0x1010510, 0x1010511, 0x1010512, 0x1010513 };
	public static int[] attrsLabel = { 0x10101a5, 0x1010514 };
}
