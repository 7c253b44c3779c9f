/*
 * Maps each input ordering to a factory for the GameController that handles digit entry. Callers
 * pick a constant and call createStrategy with an input context, settings and zone radius:
 * digit-first constants build their controller with settings, cell-first ones build theirs without
 * them, and the automatic ones delegate to InputMethodSwitcher's cell-first or classic factory.
 */
package ui.policy;

import app.core2.AppSettings;
import app.input.CellFirstInputMethod;
import app.input.ClassicDigitInputMethod;
import app.input.ClassicInputMethod;
import app.input.DigitFirstInputMethod;
import app.input.GameController;
import app.input.InputContext;
import app.input.InputMethodSwitcher;

public enum CandidateOrder {
	DIGIT_FIRST {
		@Override
		public GameController createStrategy(InputContext gameControl, AppSettings settings, int zoneRadius) {
			return new DigitFirstInputMethod(gameControl, settings, zoneRadius);
		}
	},
	CELL_FIRST {
		@Override
		public GameController createStrategy(InputContext gameControl, AppSettings settings, int zoneRadius) {
			return new CellFirstInputMethod(gameControl, zoneRadius);
		}
	},
	AUTOMATIC {
		@Override
		public GameController createStrategy(InputContext gameControl, AppSettings settings, int zoneRadius) {
			return InputMethodSwitcher.createCellFirst(gameControl, settings, zoneRadius);
		}
	},
	CLASSIC_DIGITS_FIRST {
		@Override
		public GameController createStrategy(InputContext gameControl, AppSettings settings, int zoneRadius) {
			return new ClassicDigitInputMethod(gameControl, settings, zoneRadius);
		}
	},
	CLASSIC_CELL_FIRST {
		@Override
		public GameController createStrategy(InputContext gameControl, AppSettings settings, int zoneRadius) {
			return new ClassicInputMethod(gameControl, zoneRadius);
		}
	},
	CLASSIC_AUTOMATIC {
		@Override
		public GameController createStrategy(InputContext gameControl, AppSettings settings, int zoneRadius) {
			return InputMethodSwitcher.createClassic(gameControl, settings, zoneRadius);
		}
	};

	/**
	 * Every constant forwards the context and zoneRadius unchanged, so a new constant must supply
	 * a factory that accepts both.
	 */
	public abstract GameController createStrategy(InputContext gameControl, AppSettings settings, int zoneRadius);
}
