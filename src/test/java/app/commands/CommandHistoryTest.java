/*
 * Runs six edit commands through ModelRegistry on the 4x4 xBoard. For each one it checks that
 * execute changes the board bytes, that undo restores exactly the bytes from before, and that redo
 * restores the bytes from after. The CommandContext gives the commands the current puzzle and
 * region cells through RegionMode.ALL_REGIONS, and it records each user notice. The history is
 * then saved after two undos and loaded into a new registry over a board rebuilt from the saved
 * memento. That registry is then walked fully back and fully forward.
 */
package app.commands;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.core2.ModelRegistry;
import app.input.InputMethodType;
import app.puzzle.CandidateSet;
import app.puzzle.Cell;
import app.puzzle.CellState;
import app.puzzle.Puzzle;
import app.puzzle.PuzzleRulesTest;

import com.mimevel.testing.AppRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import ui.policy.RegionMode;

/** The edit commands through the undo history, with automatic pencil-mark removal on. */
@RunWith(AppRunner.class)
@Config(application = Application.class)
public class CommandHistoryTest {

    /**
     * Not final: the restore step replaces the board, and grid() reads this field, so the commands
     * always act on the current puzzle.
     */
    private Puzzle puzzle = PuzzleRulesTest.xBoard();
    private final List<InputMethodType> notices = new ArrayList<>();
    private final CommandContext context = new CommandContext() {
        @Override
        public Puzzle grid() {
            return puzzle;
        }

        @Override
        public Set candidatePositions(Cell position, int digit) {
            // Digit -1 yields an empty set without calling collectRegions; every other digit goes
            // through RegionMode.ALL_REGIONS.
            return digit == -1 ? Collections.emptySet() : RegionMode.ALL_REGIONS.collectRegions(puzzle, position, digit);
        }

        @Override
        public boolean notifyUser(InputMethodType type) {
            // List.add always returns true, so every notice counts as delivered.
            return notices.add(type);
        }
    };

    @Test
    public void eachCommandAppliesUndoesAndRedoesAndTheHistoryRestoresFromBytes() {
        CellState marks = CellState.empty();
        // Marks 0 to 3 at (0,3), so that three later commands can each remove one mark there.
        marks.setPencilMarks(CandidateSet.of(0, 1, 2, 3));
        puzzle.setCell(Cell.at(0, 3), marks);
        CellState valueOne = CellState.empty();
        valueOne.setValue(1);
        // The board bytes before any command run; undoing everything after the restore must return
        // to exactly these.
        byte[] start = puzzle.saveMemento();

        ModelRegistry history = new ModelRegistry(context);
        app.history.Command[] commands = {
                new SetPencilMarksCommand(Cell.at(0, 1), CandidateSet.of(1, 2)),
                new SetValueCommand(Cell.at(1, 2), 2), // removes the mark 2 at (0,3)
                new RemoveValueCommand(Cell.at(1, 2), 2),
                new SetCellCommand(Cell.at(3, 3), valueOne), // removes the mark 1 at (0,3)
                new ClearCommand(Cell.at(0, 1)),
                new EliminatePencilMarksCommand(), // removes the mark 0 at (0,3)
        };
        for (app.history.Command command : commands) {
            byte[] before = puzzle.saveMemento();
            assertTrue(command.toString(), history.execute(command));
            byte[] after = puzzle.saveMemento();
            // A command that leaves the board unchanged fails here, so each command in the list
            // needs a visible effect.
            assertFalse(command.toString(), Arrays.equals(before, after));
            assertTrue(history.undo());
            assertArrayEquals(command.toString(), before, puzzle.saveMemento());
            assertTrue(history.redo());
            assertArrayEquals(command.toString(), after, puzzle.saveMemento());
        }
        // SetValueCommand removed mark 2, SetCellCommand removed mark 1 and
        // EliminatePencilMarksCommand removed mark 0, which leaves only 3.
        assertEquals(CandidateSet.of(3), puzzle.candidatesAt(Cell.at(0, 3)));
        // Only two notices arrive even though each command was also redone: redo and the explicit
        // elimination add no notice.
        assertEquals(Arrays.asList(InputMethodType.PENCIL_MARKS_CLEARED, InputMethodType.PENCIL_MARKS_CLEARED), notices);
        // (0,1) was already cleared by the fifth command, so nothing changes and execute returns
        // false.
        assertFalse(history.execute(new ClearCommand(Cell.at(0, 1))));

        byte[] end = puzzle.saveMemento();
        // After two undos, four commands are done and two can be redone; save records that
        // position.
        history.undo();
        history.undo();
        byte[] savedHistory = history.save();
        byte[] savedBoard = puzzle.saveMemento();

        puzzle = PuzzleRulesTest.xBoard();
        // The new board starts from the saved bytes, so the restored history acts on the same
        // state it was saved with.
        puzzle.restoreMemento(savedBoard);
        ModelRegistry restored = new ModelRegistry(context);
        restored.restore(savedHistory);
        int undone = 0;
        while (restored.undo()) {
            undone++;
        }
        // 4 = six commands minus the two undone before saving; reaching start shows that the saved
        // history kept the undo data of every command.
        assertEquals(4, undone);
        assertArrayEquals(start, puzzle.saveMemento());
        int redone = 0;
        while (restored.redo()) {
            redone++;
        }
        // 6 = the two undone before saving plus the four just undone.
        assertEquals(6, redone);
        assertArrayEquals(end, puzzle.saveMemento());
    }
}
