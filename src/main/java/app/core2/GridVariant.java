/*
 * Defines the fixed list of grid variants offered to the player. Each has a display string id, a
 * key and a pattern string that SudokuParser turns into a PuzzleGrid. findByKey returns a
 * variant's position in ALL, and getPattern parses its string on first use and keeps the result.
 */
package app.core2;

import app.puzzle.PuzzleGrid;
import app.sudoku.parse.SudokuParser;

public class GridVariant {

	public static final GridVariant standardN = new GridVariant(Strings.standard, "standard_n",
			".................................................................................");

	public static final GridVariant standardX = new GridVariant(Strings.standardX, "standard_x",
			".................................................................................||X");

	public static final GridVariant standardH = new GridVariant(Strings.standardHyper, "standard_h",
			".................................................................................||H");

	public static final GridVariant standardP = new GridVariant(Strings.standardPercent, "standard_p",
			".................................................................................||P");

	public static final GridVariant standardC = new GridVariant(Strings.standardColor, "standard_c",
			".................................................................................||C");

	public static final GridVariant squigglyN = new GridVariant(Strings.squiggly, "squiggly_n",
			".................................................................................|111112333114122223144442223444455523666555333675558888677788889677779899666799999");

	/**
	 * The order here fixes the index that findByKey returns for each key.
	 */
	public static final GridVariant[] ALL = new GridVariant[]
			{standardN, standardX, standardH, standardP, standardC, squigglyN};

	public static int findByKey(String key) {
		for (int i = 0; i < ALL.length; i++) {
			if (ALL[i].key.equals(key)) {
				return i;
			}
		}

		// Returns -1 when no variant has the key. A null key also gives -1, because equals is
		// called on the variant's own key.
		return -1;
	}

	private final int resId;
	private final String key;
	private final String patternString;

	/**
	 * Null until the first getPattern call, which parses the string and stores the grid here.
	 */
	private PuzzleGrid pattern;

	private GridVariant(int resId, String key, String patternString) {
		this.resId = resId;
		this.key = key;
		this.patternString = patternString;
	}

	public String getKey() {
		return key;
	}

	public int getResId() {
		return resId;
	}

	public PuzzleGrid getPattern() {
		if (pattern == null) {
			pattern = SudokuParser.parse(patternString);
		}
		return pattern;
	}
}
