package app.input;

import app.commands.SetCellCommand;
import app.puzzle.CandidateSet;
import app.puzzle.Cell;
import app.puzzle.CellState;

import android.os.Bundle;

/**
 * Classic cell first input logic.
 * 
 * <p>
 * Edits a working copy of the selected cell's state. Entering a digit sets a value
 * in an empty cell, clears an equal value, morphs a different value into candidates
 * and toggles candidates otherwise. Changes are executed as a command, and the
 * working copy is executed once more when another cell is selected.
 * </p>
 *
 */
public class ClassicInputMethod implements GameController {
	private final InputContext context;
	private final int digitCount;
	private boolean pencilMode;
	/** currently selected cell position */
	private Cell currentPosition;
	/** state of the currently selected cell */
	private CellState currentCell;
	
	/**
	 * Instantiate the class requires an InputContext to call methods on.
	 * 
	 * @param context the input context
	 * @param digitCount the number of digits
	 */
	public ClassicInputMethod(final InputContext context, int digitCount) {
		this.context = context;
		this.digitCount = digitCount;
	}

	/**
	 * Executes a command setting the current cell to its working state if there is one,
	 * and clears the cell selection.
	 */
	private void commitPending() {
		// Nothing is pending without a selected cell.
		if(currentCell == null) return;
		
		context.execute(new SetCellCommand(this.currentPosition, this.currentCell));		
		context.setCellSelection(null, null);
	}
	
	/**
	 * Sets the cell as current position and loads its state.
	 * 
	 * @param position the position to set as current position
	 */
	private void setPosition(Cell position) {
		currentPosition = position;
		if(position == null) {
			currentCell = null;
			pencilMode = false;
			context.setSelectedDigit(null);
		}
		else {
			currentCell = context.getCellState(position);
			// Pencil mode follows the cell: it is on only when there is no value but at least one
			// pencil mark.
			pencilMode = !currentCell.hasValue() && currentCell.hasPencilMarks();
			if(currentCell.hasValue()) {
				context.setSelectedDigit(currentCell.getValue());
			}
			else if(currentCell.hasSinglePencilMark()) {
				context.setSelectedDigit(currentCell.getSinglePencilMark());
			}
		}
		context.setSelectedCell(position);
		
		// Shows the working state of the selected cell, which may differ from the model until a
		// command is executed.
		context.setCellSelection(this.currentPosition, currentCell);
	}
	
	/** Updates the graphical representation. */
	private void refreshDisplay() {
		if(currentPosition == null) {
			for(int i = 0; i < digitCount; i++) {
				context.setDigitHighlight(i, false);
			}
		}
		else if(pencilMode) {
			for(int i = 0; i < digitCount; i++) {
				context.setDigitHighlight(i, currentCell.hasPencilMark(i));
			}
		}
		else {
			int selectedNum = currentCell.getValue();
			for(int i = 0; i < digitCount; i++) {
				context.setDigitHighlight(i, i == selectedNum);
			}
		}
		context.setPencilMode(pencilMode);
		context.setInvalidated(false);
	}
	
	@Override
	public void reset() {
		context.setSelectedCell(null);
		context.setCellSelection(null, null);
		context.setSelectedDigit(null);
		
		pencilMode = false;
		currentPosition = null;
		currentCell = null;
		refreshDisplay();
	}

	@Override
	public void commit() {
		// A position is only ever set together with its state, so currentCell is non-null past
		// this check.
		if(currentPosition == null || context.isGiven(currentPosition)) return;
		
		// Commit morphs a value into a single candidate, e.g. value 4 becomes candidates {4}.
		if(currentCell.hasValue()) {
			int num = currentCell.getValue();
			currentCell.clearAll();
			CandidateSet set = CandidateSet.create(digitCount);
			set.toggle(num);
			currentCell.setPencilMarks(set);
			pencilMode = true;
		}
		else {
			CandidateSet set = CandidateSet.create(digitCount);
			set.copyFrom(currentCell.getPencilMarks());
			// Candidates collapse: none clears the cell, exactly one becomes the value (e.g. {7}
			// becomes 7), and more stay candidates.
			if(set.isEmpty()) {
				currentCell.clearAll();
				pencilMode = false;
			}
			else if(set.size() == 1) {
				currentCell.clearAll();
				currentCell.setValue(set.get(0));
				pencilMode = false;
			}
			else {
				currentCell.setPencilMarks(set);
				pencilMode = true;
			}
		}
		
		context.setCellSelection(this.currentPosition, currentCell);
		// A command is executed only when the working state differs from the model, so unchanged
		// cells add nothing to the undo history.
		if(context.isChanged(this.currentPosition, this.currentCell)) {
			context.execute(new SetCellCommand(this.currentPosition, this.currentCell));
		}
		refreshDisplay();
	}
	
	@Override
	public void refresh() {
		if(currentPosition == null) {
			currentCell = null;
			pencilMode = false;
		}
		else {
			// Reloads the state from the model and drops working edits, e.g. after an undo changed
			// the cell.
			currentCell = context.getCellState(currentPosition);
			pencilMode = !currentCell.hasValue() && currentCell.hasPencilMarks();
		}
		context.setSelectedCell(currentPosition);
		context.setCellSelection(this.currentPosition, currentCell);
		refreshDisplay();
	}

	@Override
	public boolean handlesSelection(Cell position, boolean logicalMove) {
		// This class ignores requests to change the selection
		return false;
	}
	
	@Override
	public void flush() {
		if(currentPosition == null || context.isGiven(currentPosition)) return;
		
		// Unlike the other edits, flush executes without checking isChanged.
		context.execute(new SetCellCommand(this.currentPosition, this.currentCell));
	}
	
	@Override
	public void clearSelection() {
		context.setSelectedCell(null);
	}
	
	@Override
	public void saveState(Bundle state) {
		state.putBoolean("pencilMode", pencilMode);
		if(currentPosition != null) {
			state.putIntArray("currentPosition", new int[] {currentPosition.row, currentPosition.column});
			// The cell state is stored as one int from encode and rebuilt with CellState.decode.
			state.putInt("currentCell", currentCell.encode());
		}
	}
	
	@Override
	public void restoreState(Bundle state) {
		pencilMode = state.getBoolean("pencilMode", false);
		int[] position = state.getIntArray("currentPosition");
		// Without a stored position, the current position and cell are kept as they are.
		if(position != null) {
			currentPosition = Cell.at(position[0], position[1]);
			currentCell = CellState.decode(state.getInt("currentCell"));
		}
		context.setSelectedCell(currentPosition);
		context.setCellSelection(currentPosition, currentCell);
		refreshDisplay();
	}
	
	@Override
	public void toggleMode() {
		if(currentPosition == null || context.isGiven(currentPosition)) return;
		
		// A value morphs into candidates holding that value, and a single candidate morphs into a
		// value. Several or no candidates stay as they are, though the working state is still
		// shown and checked for changes.
		if(currentCell.hasValue()) {
			// if there is a value and toggle it morphs to candidates containing the value
			int num = currentCell.getValue();
			currentCell.clearValue();
			currentCell.addPencilMark(num);
			pencilMode = true;
		}
		else if(currentCell.hasSinglePencilMark()) {
			// if there is only one candidate then it morphs to a value
			int num = currentCell.getSinglePencilMark();
			currentCell.clearPencilMarks();
			currentCell.setValue(num);
			pencilMode = false;
		}
		context.setCellSelection(this.currentPosition, currentCell);
		if(context.isChanged(this.currentPosition, this.currentCell)) {
			context.execute(new SetCellCommand(this.currentPosition, this.currentCell));
		}
		refreshDisplay();
	}
	
	@Override
	public void selectCell(Cell position, boolean logicalMove) {
		commitPending();
		setPosition(position);
		refreshDisplay();
	}
	
	@Override
	public void erase() {
		if(currentPosition == null || context.isGiven(currentPosition)) return;
		
		// Erasing only changes the working state; it reaches the model when commitPending or flush
		// executes the cell.
		currentCell.clearAll();
		pencilMode = false;
		context.setSelectedDigit(null);
		context.setCellSelection(this.currentPosition, currentCell);
		refreshDisplay();
	}

	@Override
	public void enterDigit(int digit) {
		if(currentPosition == null) {
			// Without a selected cell, a digit only reports the input method type.
			context.setInputMethodType(InputMethodType.INPUT_METHOD_CLASSIC_CELL_FIRST);
		}
		if(currentPosition == null || context.isGiven(currentPosition)) return;

		if(currentCell.hasValue()) {
			// There is a value and it equals the digit to add ->
			// 		user wants to clear
			// There is a value and it is different to the digit to add ->
			//		user wants to morph to candidate
			int num = currentCell.getValue();
			// Entering the same digit clears the value. A different digit turns both into
			// candidates, e.g. value 5 and digit 3 give {3, 5}.
			if(num == digit) {
				// clear current cell
				currentCell.clearValue();
				pencilMode = false;
			}
			else {
				currentCell.clearValue();
				CandidateSet set = CandidateSet.of(digit, num);
				currentCell.setPencilMarks(set);
				pencilMode = true;
			}
		}
		else {
			// value does not exist -> candidates
			// - no candidates  -> set value
			// - candidates contain digit -> toggle out
			//			- only one candidate remaining -> morph to value
			// candidate does not contain the digit -> toggle in
			CandidateSet set = currentCell.getPencilMarks();
			// An empty cell takes the digit as its value.
			if(set.isEmpty()) {
				// set value
				currentCell.setValue(digit);
				pencilMode = false;
			}
			else if(set.contains(digit)) {
				// toggle out
				set.toggle(digit);
				if(set.isEmpty()) {
					currentCell.clearPencilMarks();
					pencilMode = false;
				}
				else if(set.size() == 1) {
					int num = set.get(0);
					currentCell.clearPencilMarks();
					currentCell.setValue(num);
					pencilMode = false;
				}
				else {
					currentCell.setPencilMarks(set);
					pencilMode = true;
				}
			}
			else {
				// toggle in
				set.add(digit);
				currentCell.setPencilMarks(set);
				pencilMode = true;
			}
		}
		
		// The selected digit is cleared when the cell is empty, otherwise it follows the entered
		// digit.
		if(currentCell.isEmpty()) {
			context.setSelectedDigit(null);
		}
		else {
			context.setSelectedDigit(digit);
		}
		context.setCellSelection(this.currentPosition, currentCell);
		
		if(context.isChanged(this.currentPosition, this.currentCell)) {
			context.execute(new SetCellCommand(this.currentPosition, this.currentCell));
		}
		refreshDisplay();
	}

	@Override
	public boolean acceptsDigit(int digit) {
		return false;
	}

	@Override
	public boolean supportsDigitOnly() {
		// Unlike the cell first method, this one reports digit-only support.
		return true;
	}
}
