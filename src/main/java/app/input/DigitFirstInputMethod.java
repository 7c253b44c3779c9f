/*
 * Holds the selection state (the selected digit, the eraser flag and pencil mode) and turns key
 * presses and cell taps into commands through the InputContext. Every public entry point that
 * changes this state ends with refreshDisplay, which pushes the digit highlights, pencil mode and
 * eraser flag back to the context. applyDigit is the hook that subclasses replace to change what a
 * digit does to a cell. saveState and restoreState carry the three fields across a Bundle.
 */
package app.input;

import app.commands.ClearCommand;
import app.core2.AppSettings;
import app.puzzle.Cell;
import app.puzzle.CellState;

import android.os.Bundle;

/**
 * Digit first input: a digit key selects a digit (again deselects it), and each tapped cell then
 * gets that digit as value, or as pencil mark in pencil mode or on a long press. The clear key
 * selects an eraser instead, which empties tapped cells. Tapping a cell with a value while no
 * digit is selected, or a given, selects its digit; with protected cells, so does a tap on a cell
 * holding another value.
 */
public class DigitFirstInputMethod implements DigitInputMethod {
	protected final InputContext context;
	private final AppSettings settings;
	private final int digitCount;
	protected boolean pencilMode;
	/**
	 * Null means no digit is selected. Highlight index i lights when this equals i, so digits
	 * share the numbering of the highlight indices.
	 */
	private Integer selectedDigit;
	private boolean eraser;

	public DigitFirstInputMethod(InputContext context, AppSettings settings, int digitCount) {
		this.context = context;
		this.settings = settings;
		this.digitCount = digitCount;
	}

	/** Selects the digit, or none; pencil mode ends with the selection unless it is retained. */
	private void selectDigit(Integer digit) {
		selectedDigit = digit;
		// Any selection, including null, turns the eraser off; erase sets it again afterwards.
		eraser = false;
		if (digit == null && !settings.isInputRetainPencilMode()) {
			pencilMode = false;
		}
		context.setSelectedDigit(digit);
	}

	private void refreshDisplay() {
		for (int i = 0; i < digitCount; i++) {
			// With digitCount 9 and digit 3 selected, only index 3 is highlighted; with no digit
			// selected, all highlights are cleared.
			context.setDigitHighlight(i, selectedDigit != null && selectedDigit == i);
		}
		context.setPencilMode(pencilMode);
		context.setInvalidated(eraser);
	}

	/**
	 * Applies the selected digit to an editable cell as a value, or as a pencil mark when marks
	 * is set.
	 */
	protected void applyDigit(Cell cell, int digit, boolean marks) {
		if (marks) {
			// A pencil mark is never added to a cell that holds a value.
			if (!context.getCellState(cell).hasValue()) {
				context.execute(CommandFactory.createCandidateCommand(context, cell, digit));
			}
		} else {
			context.execute(CommandFactory.createValueCommand(context, cell, digit));
		}
	}

	@Override
	public void reset() {
		context.setSelectedCell(null);
		context.setCellSelection(null, null);
		pencilMode = false;
		selectDigit(null);
		refreshDisplay();
	}

	@Override
	public void refresh() {
		refreshDisplay();
	}

	@Override
	public void commit() {
		// no invert key
	}

	@Override
	public void flush() {
		// nothing is pending
	}

	@Override
	public void clearSelection() {
		// there is no selected cell
	}

	@Override
	public boolean handlesSelection(Cell position, boolean logicalMove) {
		// With no selected digit, or on a given, the tap is left to the caller.
		if (selectedDigit == null || position == null || context.isGiven(position)) {
			return false;
		}
		// The digit always goes in as a pencil mark here, whatever the pencil mode is.
		applyDigit(position, selectedDigit, true);
		return true;
	}

	@Override
	public void toggleMode() {
		pencilMode = !pencilMode;
		refreshDisplay();
	}

	@Override
	public void selectCell(Cell position, boolean logicalMove) {
		if (position == null) {
			return;
		}
		CellState state = context.getCellState(position);
		// The eraser acts on every cell except givens. With the eraser on, a given falls to the
		// next branch, where a value in it becomes the selected digit and turns the eraser off.
		if (eraser && !context.isGiven(position)) {
			context.execute(new ClearCommand(position));
		} else if (selectedDigit == null || context.isGiven(position)) {
			if (state.hasValue()) {
				selectDigit(state.getValue());
			}
		} else if (settings.isInputProtectCells() && state.hasValue() && !state.hasValue(selectedDigit)) {
			selectDigit(state.getValue());
		} else {
			applyDigit(position, selectedDigit, pencilMode);
		}
		refreshDisplay();
	}

	@Override
	public void erase() {
		// The toggled eraser state is taken before selectDigit, which clears it, so pressing clear
		// twice turns the eraser off.
		boolean on = !eraser;
		selectDigit(null);
		eraser = on;
		refreshDisplay();
	}

	@Override
	public void enterDigit(int digit) {
		// Pressing the selected digit again deselects it; the Integer is unboxed for the
		// comparison.
		selectDigit(selectedDigit != null && selectedDigit == digit ? null : digit);
		refreshDisplay();
	}

	/** A long press on a digit key selects the digit for pencil marks. */
	@Override
	public boolean acceptsDigit(int digit) {
		// Pencil mode is set after selectDigit, which may have cleared it.
		selectDigit(digit);
		pencilMode = true;
		refreshDisplay();
		return true;
	}

	@Override
	public boolean supportsDigitOnly() {
		return false;
	}

	@Override
	public boolean isDone() {
		// Done only when neither a digit nor the eraser is selected.
		return selectedDigit == null && !eraser;
	}

	@Override
	public void saveState(Bundle state) {
		state.putBoolean("pencilMode", pencilMode);
		// -1 encodes no digit; restoreState maps any negative value back to null.
		state.putInt("selectedDigit", selectedDigit == null ? -1 : selectedDigit);
		state.putBoolean("eraser", eraser);
	}

	@Override
	public void restoreState(Bundle state) {
		int digit = state.getInt("selectedDigit", -1);
		// selectDigit runs first because it can clear pencilMode; the saved pencilMode and eraser
		// values are then written over it.
		selectDigit(digit < 0 ? null : digit);
		pencilMode = state.getBoolean("pencilMode", false);
		eraser = state.getBoolean("eraser", false);
		refreshDisplay();
	}
}
