/*
 * Collects the cells that hold the given digit as a candidate within regions of the given cell:
 * OFF returns none, ALL_REGIONS scans every region puzzle.regionsOf returns, and STANDARD_REGIONS
 * skips those of kind EXTRA.
 */
package ui.policy;

import app.puzzle.Cell;
import app.puzzle.Puzzle;
import app.puzzle.Region;
import app.puzzle.RegionKind;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public enum RegionMode {

	OFF {
		@Override
		public Set collectRegions(Puzzle puzzle, Cell cell, int digit) {
			// The shared immutable empty set; callers must not add to it.
			return Collections.emptySet();
		}
	},
	STANDARD_REGIONS {
		@Override
		public Set collectRegions(Puzzle puzzle, Cell cell, int digit) {
			return findRegions(puzzle, cell, digit, false);
		}
	},
	ALL_REGIONS {
		@Override
		public Set collectRegions(Puzzle puzzle, Cell cell, int digit) {
			return findRegions(puzzle, cell, digit, true);
		}
	};
	public abstract Set collectRegions(Puzzle puzzle, Cell cell, int digit);

	Set findRegions(Puzzle puzzle, Cell cell, int digit, boolean includeExtraRegions) {
		// A set, so a cell reached through two regions is stored once.
		Set result = new HashSet();
		Iterator iter = puzzle.regionsOf(cell).iterator();
		do {
			if (!iter.hasNext())
				break;
			Region region = (Region) iter.next();
			if (includeExtraRegions || region.kind != RegionKind.EXTRA) {
				Iterator cells = region.cells.iterator();
				do {
					if (!cells.hasNext())
						break;
					Cell regionCell = (Cell) cells.next();
					// Any cell of the region qualifies, including the given cell if the region
					// lists it.
					if (puzzle.candidatesAt(regionCell).contains(digit))
						result.add(regionCell);
				} while (true);
			}
		} while (true);
		return result;
	}
}
