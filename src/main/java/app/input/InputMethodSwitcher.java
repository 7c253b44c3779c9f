/*
 * Routes each call to one of two input methods, a cell-first and a digit-first one, which the
 * factories build over the same context. The first call that needs a method picks it: digit entry,
 * erase and mode toggle pick digit first, selection picks cell first, and commit picks by whether
 * a cell is selected. The choice stays until deactivate resets both methods, and only the chosen
 * method's state is saved to the bundle.
 */
package app.input;

import app.core2.AppSettings;
import app.puzzle.Cell;

import android.os.Bundle;

/**
 * Input method switcher.
 */
public class InputMethodSwitcher implements GameController {
	private final InputContext context;
	private final GameController cellFirst;
	private final DigitInputMethod digitFirst;
	
	/**
	 * Null means undecided.
	 */
	private GameController active = null;

	/** last selected cell, remembered by clearSelection */
	private Cell lastPosition;

	public static GameController createCellFirst(final InputContext context, AppSettings settings, int digitCount) {
		return new InputMethodSwitcher(context,
				new CellFirstInputMethod(context, digitCount), 
				new DigitFirstInputMethod(context, settings, digitCount));

	}

	public static GameController createClassic(final InputContext context, AppSettings settings, int digitCount) {
		return new InputMethodSwitcher(context,
				new ClassicInputMethod(context, digitCount), 
				new ClassicDigitInputMethod(context, settings, digitCount));
	}

	private InputMethodSwitcher(final InputContext context, GameController cellFirst, DigitInputMethod digitFirst) {
		this.context = context;
		this.cellFirst = cellFirst;
		this.digitFirst = digitFirst;
	}

	/**
	 * Keeps an existing choice, so a digit-first session also handles cell selections.
	 */
	private void selectCellFirst(){
		if(active == null) active = cellFirst;
	}

	private void selectDigitFirst(){
		if(active == null) active = digitFirst;
	}

	/**
	 * Resets both methods and forgets lastPosition, so the next selection of any cell counts as
	 * new.
	 */
	private void deactivate() {
		active = null;
		digitFirst.reset();
		cellFirst.reset();
		lastPosition = null;
	}

	/**
	 * Deactivates the input methods once the active digit first input method reports that it is done.
	 */
	private void clearIfDone(){
		// Only a digit-first session ends by itself, once isDone reports true.
		if(active == digitFirst && digitFirst.isDone()) {
			deactivate();
		}
	}

	@Override
	public void reset() {
		deactivate();
	}

	@Override
	public void refresh() {
		if(active != null) {
			active.refresh();
		}
	}

	@Override
	public void commit() {
		// With no selected cell an undecided switcher picks digit first, otherwise cell first.
		if(context.getSelectedCell() == null) {
			selectDigitFirst();
		} else {
			selectCellFirst();
		}
		active.commit();
		clearIfDone();
	}

	@Override
	public void clearSelection() {
		if(context.getSelectedCell() != null) {
			lastPosition = context.getSelectedCell();
		}
		if(active != null) {
			active.clearSelection();
		}
	}

	@Override
	public void flush() {
		if(active != null) {
			active.flush();
		}
	}

	@Override
	public boolean handlesSelection(Cell position, boolean logicalMove) {
		return active != null && active.handlesSelection(position, logicalMove);
	}

	@Override
	public void toggleMode() {
		selectDigitFirst();
		active.toggleMode();
		clearIfDone();
	}

	@Override
	public void selectCell(Cell position, boolean logicalMove) {
		if(active == cellFirst) {
			active.selectCell(position, logicalMove);
		}
		// Fails for null or the cell remembered by clearSelection unless another method is active.
		// Example: (2,3) is selected, clearSelection remembers it, and selecting (2,3) again with
		// nothing active runs deactivate.
		if(active != null && active != cellFirst || (position != null && !position.equals(lastPosition))) {
			selectCellFirst();
			active.selectCell(position, logicalMove);
		} else {
			deactivate();
		}
	}

	@Override
	public void erase() {
		selectDigitFirst();
		active.erase();
		clearIfDone();
	}

	@Override
	public void restoreState(Bundle state) {
		String activeType = state.getString("activeInputMethod");
		// A missing key counts as undecided, and any other value restores digit first.
		if(activeType == null || activeType.equals("undecided")) {
			deactivate();
		} else if(activeType.equals("cellFirst")) {
			active = cellFirst;
			active.restoreState(state);
		} else {
			active = digitFirst;
			active.restoreState(state);
		}
	}

	@Override
	public void saveState(Bundle state) {
		if(active == null) {
			state.putString("activeInputMethod", "undecided");
		} else if(active == cellFirst) {
			state.putString("activeInputMethod", "cellFirst");
			cellFirst.saveState(state);
		} else {
			state.putString("activeInputMethod", "digitFirst");
			digitFirst.saveState(state);
		}
	}

	@Override
	public void enterDigit(int digit) {
		selectDigitFirst();
		active.enterDigit(digit);
		clearIfDone();
	}

	@Override
	public boolean supportsDigitOnly() {
		// True only when both paired methods support it.
		return this.cellFirst.supportsDigitOnly() && this.digitFirst.supportsDigitOnly();
	}
	
	@Override
	public boolean acceptsDigit(int digit) {
		// An undecided switcher accepts no digit.
		return active != null && active.acceptsDigit(digit);
	}
}
