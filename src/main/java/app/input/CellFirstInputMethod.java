package app.input;

import app.commands.ClearCommand;
import app.puzzle.Cell;
import app.puzzle.CellState;

import android.os.Bundle;

/**
 * Traditional cell first Sudoku input logic
 * 
 * <p>Operates on an InputContext interface to update state and model.</p>
 * 
 *
 */
public class CellFirstInputMethod implements GameController {
	private final InputContext context;
	private final int digitCount;
	private boolean pencilMode;

	/**
	 * Instantiate the class requires an InputContext to manipulate state and model.
	 * 
	 * @param context the input context
	 * @param digitCount the number of digits
	 */
	public CellFirstInputMethod(final InputContext context, int digitCount) {
		this.context = context;
		this.digitCount = digitCount;
	}

	/**
	 * Selects the cell with the given position.
	 * 
	 * @param position the position to select
	 */
	private void selectCell(Cell position) {
		context.setSelectedCell(position);
		if(position != null) {
			CellState cellState = context.getCellState(position);
			// A cell with a value selects that digit and leaves pencil mode. A single pencil mark
			// selects its digit without changing the mode.
			if(cellState.hasValue()) {
				context.setSelectedDigit(cellState.getValue());
				pencilMode = false;
			}	
			else if(cellState.hasSinglePencilMark()) {
				context.setSelectedDigit(cellState.getSinglePencilMark());
			}
		}
	}
	
	/** Updates the graphical representation. */
	private void refreshDisplay() {
		Cell cell = context.getSelectedCell();
		if(cell == null) {
			for(int i = 0; i < digitCount; i++) {
				context.setDigitHighlight(i, false);
			}
		}
		else {
			CellState cellState = context.getCellState(cell);
			if(pencilMode) {
				for(int i = 0; i < digitCount; i++) {
					context.setDigitHighlight(i, cellState.hasPencilMark(i));
				}
			}
			else {
				// Outside pencil mode only the digit equal to the cell value is highlighted.
				int selectedNum = cellState.getValue();
				for(int i = 0; i < digitCount; i++) {
					context.setDigitHighlight(i, i == selectedNum);
				}
			}
		}
		context.setPencilMode(pencilMode);
		context.setInvalidated(false);
	}

	/**
	 * Adds a pencil mark to given cell and digit.
	 * 
	 * @param cell the cell to add candidate to
	 * @param digit the digit to add
	 */
	private void addCandidate(Cell cell, int digit) {
		context.execute(CommandFactory.createCandidateCommand(context, cell, digit));
		// The cell state is read back after the command runs. If no pencil marks remain, for
		// example because the last one was toggled off, the selected digit is cleared.
		if(context.getCellState(cell).hasPencilMarks()) {
			context.setSelectedDigit(digit);
		}
		else {
			context.setSelectedDigit(null);
		}
	}

	/**
	 * Adds a value to given cell and digit.
	 * 
	 * @param cell the cell to add value to
	 * @param digit the digit to add
	 */
	private void addValue(Cell cell, int digit) {
		context.execute(CommandFactory.createValueCommand(context, cell, digit));
		// Likewise, a value that the command removed clears the selected digit.
		if(context.getCellState(cell).hasValue()) {
			context.setSelectedDigit(digit);
		}
		else {
			context.setSelectedDigit(null);
		}
	}
	
	@Override
	public void reset() {
		context.setSelectedCell(null);
		context.setCellSelection(null, null);
		context.setSelectedDigit(null);
		
		pencilMode = false;
		
		refreshDisplay();
	}

	@Override
	public void commit() {
		// noop
	}

	@Override
	public void refresh() {
		Cell cell = context.getSelectedCell();
		if(cell != null) {
			// A cell that gained a value, e.g. through undo, cannot stay in pencil mode.
			if(context.getCellState(cell).hasValue()) {
				pencilMode = false;
			}
		}
		
		refreshDisplay();
	}

	@Override
	public boolean handlesSelection(Cell position, boolean logicalMove) {
		// This class ignores requests to change the selection
		return false;
	}
	
	@Override
	public void flush() {
		// noop
	}
	
	@Override
	public void clearSelection() {
		context.setSelectedCell(null);
		refreshDisplay();
	}
	
	@Override
	public void saveState(Bundle state) {
		Cell cell = context.getSelectedCell();
		if(cell != null) {
			// Stored as a row and column pair; restoreState reads them back in that order.
			state.putIntArray("markedPosition", new int[] {cell.row, cell.column});
		}
		state.putBoolean("pencilMode", pencilMode);
	}
	
	@Override
	public void restoreState(Bundle state) {
		int[] position = state.getIntArray("markedPosition");
		if(position == null) {
			context.setSelectedCell(null);
		}
		else {
			selectCell(Cell.at(position[0], position[1]));
		}
		// Read after selectCell, so the saved flag wins over the mode that selectCell derives from
		// the cell.
		pencilMode = state.getBoolean("pencilMode", false);
		refreshDisplay();
	}
	
	@Override
	public void toggleMode() {
		Cell cell = context.getSelectedCell();
		// Givens and cells that hold a value never switch into pencil mode.
		if(cell != null && !context.isGiven(cell)) {
			CellState cellState = context.getCellState(cell);
			if(cellState.hasValue()) {
				return;
			}

			pencilMode = !pencilMode;
			refreshDisplay();
		}
	}
	
	@Override
	public void selectCell(Cell position, boolean logicalMove) {
		if(position == null) {
			// Deselecting also clears the selected digit; a new cell may set it again in
			// selectCell.
			context.setSelectedDigit(null);
		}
		selectCell(position);
		refreshDisplay();
	}

	@Override
	public void erase() {
		Cell cell = context.getSelectedCell();
		if(cell != null && !context.isGiven(cell)) {
			context.execute(new ClearCommand(cell));
			context.setSelectedDigit(null);
			pencilMode = false;
			refreshDisplay();
		}
	}

	@Override
	public void enterDigit(int digit) {
		Cell cell = context.getSelectedCell();
		if(cell == null) {
			// With no selected cell, a digit only reports the input method type and changes
			// nothing.
			context.setInputMethodType(InputMethodType.INPUT_METHOD_CELL_FIRST);
		}
		
		if(cell != null && !context.isGiven(cell)) {
			if(pencilMode)
				addCandidate(cell, digit);
			else
				addValue(cell, digit);
			
			refreshDisplay();
		}
	}

	@Override
	public boolean acceptsDigit(int digit) {
		return false;
	}

	@Override
	public boolean supportsDigitOnly() {
		return false;
	}
}
