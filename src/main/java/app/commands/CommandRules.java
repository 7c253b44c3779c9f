/*
 * Static rule hooks for commands. As shown, every input method is allowed and no position is ever
 * reported as affected.
 */
package app.commands;

import app.input.InputMethodType;
import app.puzzle.Cell;

import java.util.Collections;
import java.util.Set;

public abstract class CommandRules {
    public static boolean isAllowed(CommandContext context, InputMethodType inputMethod) {
        return true;
    }

    public static Set affectedPositions(CommandContext context, Cell position, int digit) {
        return Collections.emptySet();
    }
}
