/*
 * Builds a 4x4 board with extra diagonal regions (xBoard, which CommandHistoryTest also uses) and
 * checks Puzzle's error marking, its filled and solved states with change listeners, and
 * pencil-mark elimination. enter writes a value through getCellAt and setCellAt, the path that
 * notifies listeners. assertMarks lists every cell flagged by isError as Cell strings and checks
 * the error count against that list.
 */
package app.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.sudoku.parse.GridFactory;

import org.junit.Test;

/** The game rules on a 4x4 board with 2x2 boxes and both diagonals as extra regions. */
public class PuzzleRulesTest {

    /**
     * Valid under rows, columns, 2x2 boxes and both diagonals: the main diagonal reads 0,3,1,2 and
     * the anti-diagonal 3,0,2,1.
     */
    public static final int[][] SOLUTION = {{0, 1, 2, 3}, {2, 3, 0, 1}, {3, 2, 1, 0}, {1, 0, 3, 2}};

    /** Givens: (0,0)=0, (1,1)=3, (2,3)=0, (3,2)=3 (0-based digits). */
    public static Puzzle xBoard() {
        PuzzleGrid grid = new PuzzleGrid(GridFactory.createMatrix(4), ExtraKind.X.createStyles(4));
        grid.setValue(0, 0, 0);
        grid.setValue(1, 1, 3);
        grid.setValue(2, 3, 0);
        grid.setValue(3, 2, 3);
        return new Puzzle("x4", grid, new PuzzleSolution(SOLUTION), Difficulty.EASY);
    }

    private static void enter(Puzzle puzzle, int row, int column, int value) {
        CellState state = puzzle.getCellAt(row, column);
        state.setValue(value);
        puzzle.setCellAt(row, column, state);
    }

    private static void assertMarks(Puzzle puzzle, String expected) {
        StringBuilder marked = new StringBuilder();
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 4; column++) {
                marked.append(puzzle.isError(row, column) ? Cell.at(row, column).toString() : "");
            }
        }
        assertEquals(expected, marked.toString());
        // Each Cell string such as (1,2) is 5 characters, so "(1,2)(2,1)" at 10 characters means 2
        // errors.
        assertEquals(expected.length() / 5, puzzle.getErrorCount());
    }

    /** Illogical marks values repeated in a region (a diagonal too), correct ones included;
     *  incorrect marks the values that differ from the solution. */
    @Test
    public void illogicalAndIncorrectMarkDifferentCells() {
        Puzzle puzzle = xBoard();
        // (1,2)=2 and (2,1)=2 repeat on the anti-diagonal; (2,1) matches the solution, while (1,2)
        // and the 1 at (3,3) do not.
        enter(puzzle, 1, 2, 2);
        enter(puzzle, 2, 1, 2);
        enter(puzzle, 3, 3, 1);
        assertTrue(puzzle.hasErrors());

        // false checks for repeats, so both cells of the pair are flagged, the correct one too;
        // (3,3) is not, because its 1 repeats nothing in row 3, column 3, its box or the main
        // diagonal.
        assertTrue(puzzle.checkPuzzle(false));
        assertMarks(puzzle, "(1,2)(2,1)");
        // true checks against the solution, so (2,1) drops out because it is right and (3,3) joins
        // because it is wrong.
        assertTrue(puzzle.checkPuzzle(true));
        assertMarks(puzzle, "(1,2)(3,3)");
        // The flag on (1,2) goes without a new checkPuzzle call, so the marks follow later entries
        // under the last check.
        enter(puzzle, 1, 2, 0);
        assertMarks(puzzle, "(3,3)");
        enter(puzzle, 3, 3, 2);
        assertFalse(puzzle.hasErrors());
        assertFalse(puzzle.checkPuzzle(true));
    }

    @Test
    public void solvedOnlyWhenFilledWithoutRepeatsAndListenersHearEachChange() {
        Puzzle puzzle = xBoard();
        // An array so the lambda can increment it.
        int[] changes = {0};
        puzzle.addListener(p -> changes[0]++);
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 4; column++) {
                if (!puzzle.isGiven(row, column)) {
                    // Checked before each entry: the board stays unfilled until the last of its
                    // empty cells is set.
                    assertFalse(puzzle.isFilled());
                    enter(puzzle, row, column, SOLUTION[row][column]);
                }
            }
        }
        // 12 = 16 cells minus 4 givens, with one notification for each enter.
        assertEquals(12, changes[0]);
        assertTrue(puzzle.isSolved());
        assertEquals(0, puzzle.getUnsolvedCount());
        assertTrue(puzzle.getCompletedDigits().contains(3));

        // Swapping the solution's 1 and 2 in row 0 keeps that row complete, but columns 1 and 2
        // now repeat a digit, so the board is filled yet not solved.
        enter(puzzle, 0, 1, 2);
        enter(puzzle, 0, 2, 1);
        assertTrue(puzzle.isFilled());
        assertFalse(puzzle.isSolved());
        assertEquals(2, puzzle.getUnsolvedCount());
    }

    @Test
    public void eliminatePencilMarksRemovesExactlyTheImpossibleOnes() {
        Puzzle puzzle = xBoard();
        enter(puzzle, 1, 2, 2);
        CellState allMarks = CellState.empty();
        allMarks.setPencilMarks(CandidateSet.of(0, 1, 2, 3));
        puzzle.setCell(Cell.at(0, 3), allMarks);
        puzzle.setCell(Cell.at(2, 1), allMarks);
        CellState oneMark = CellState.empty();
        oneMark.addPencilMark(1);
        puzzle.setCell(Cell.at(3, 0), oneMark);

        // 5 = two marks at (0,3), where 0 goes for the givens in its row and column and 2 for
        // (1,2) in its box and anti-diagonal, plus three at (2,1): 0, 3 and 2. (3,0) keeps its 1.
        assertEquals(5, puzzle.eliminatePencilMarks());
        assertEquals(CandidateSet.of(1, 3), puzzle.candidatesAt(Cell.at(0, 3)));
        assertEquals(CandidateSet.of(1), puzzle.candidatesAt(Cell.at(2, 1)));
        assertEquals(CandidateSet.of(1), puzzle.candidatesAt(Cell.at(3, 0)));
        // A second pass finds nothing left to remove.
        assertEquals(0, puzzle.eliminatePencilMarks());
    }
}
