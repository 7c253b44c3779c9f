/*
 * Replaces applyDigit and commit of the digit-first method. Each edit builds the new cell state in
 * place and passes it to move, which records the cell for the invert key and executes a single
 * SetCellCommand only when the state differs. reset clears lastCell before the base reset, so the
 * invert key does nothing until the next edit.
 */
package app.input;

import app.commands.SetCellCommand;
import app.core2.AppSettings;
import app.puzzle.CandidateSet;
import app.puzzle.Cell;
import app.puzzle.CellState;

/**
 * Digit first input with the classic rules: the selected digit clears an equal value, turns a
 * different value into candidates of both, becomes the value of an empty cell and is toggled among
 * candidates otherwise, a single remaining candidate becoming the value. In pencil mode it only
 * toggles the candidate. The invert key swaps the last edited cell between value and candidates.
 */
public class ClassicDigitInputMethod extends DigitFirstInputMethod {
	private Cell lastCell;

	public ClassicDigitInputMethod(InputContext context, AppSettings settings, int digitCount) {
		super(context, settings, digitCount);
	}

	private void move(Cell cell, CellState state) {
		lastCell = cell;
		// When the state is unchanged, no command is executed for that tap.
		if (context.isChanged(cell, state)) {
			context.execute(new SetCellCommand(cell, state));
		}
	}

	/** The candidates become the value when one is left, and nothing when none is. */
	private static void settle(CellState state, CandidateSet marks) {
		state.clearAll();
		// Example: marks {4} become value 4, marks {4,8} stay as marks, and an empty set stays as
		// empty marks.
		if (marks.size() == 1) {
			state.setValue(marks.get(0));
		} else {
			state.setPencilMarks(marks);
		}
	}

	@Override
	protected void applyDigit(Cell cell, int digit, boolean marks) {
		CellState state = context.getCellState(cell);
		CandidateSet set = state.getPencilMarks();
		// The value branches come first, so a cell with a value is handled the same way in pencil
		// mode: digit 5 on value 5 clears it, and digit 3 on value 5 gives marks {3,5}.
		if (state.hasValue(digit)) {
			state.clearValue();
		} else if (state.hasValue()) {
			set = CandidateSet.of(digit, state.getValue());
			state.clearAll();
			state.setPencilMarks(set);
		} else if (set.isEmpty() && !marks) {
			state.setValue(digit);
		} else {
			// Outside pencil mode, toggling 7 off marks {2,7} leaves {2}, which settle turns into
			// value 2.
			set.toggle(digit);
			if (marks) {
				state.setPencilMarks(set);
			} else {
				settle(state, set);
			}
		}
		move(cell, state);
	}

	@Override
	public void reset() {
		lastCell = null;
		super.reset();
	}

	@Override
	public void commit() {
		// There is nothing to invert before the first edit, or when the last edited cell is a
		// given.
		if (lastCell == null || context.isGiven(lastCell)) {
			return;
		}
		CellState state = context.getCellState(lastCell);
		// A value v becomes the single mark {v}. Marks go through settle, so {6} becomes value 6
		// and {1,6} stays as marks.
		if (state.hasValue()) {
			CandidateSet set = CandidateSet.of(state.getValue());
			state.clearAll();
			state.setPencilMarks(set);
		} else {
			settle(state, state.getPencilMarks());
		}
		move(lastCell, state);
	}

	@Override
	public boolean supportsDigitOnly() {
		return true;
	}
}
