/*
 * Gives commands the puzzle they edit, the positions whose pencil marks a placed digit touches,
 * and a way to notify the user.
 */
package app.commands;

import app.input.InputMethodType;
import app.puzzle.Cell;
import app.puzzle.Puzzle;

import java.util.Set;

public interface CommandContext {
    Puzzle grid();
    Set candidatePositions(Cell position, int digit);
    boolean notifyUser(InputMethodType type);
}
